/*
 * Stand-in for Google Play services' API client, reduced to the Play Games sign-in: connect signs
 * in with the device's first Google account (AccountManager) and fails, with the add-account
 * screen as its resolution, when there is none. Unlocked achievements are kept per client.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context mContext;
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			mContext = context;
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder mBuilder;
	private Account mAccount;
	private boolean mConnecting;
	private final Set<String> mUnlockedAchievements = new LinkedHashSet<String>();

	private GoogleApiClient(Builder builder) {
		mBuilder = builder;
	}

	/**
	 * The real client connects asynchronously and reports later; here the callback or failure
	 * listener runs before connect returns, so isConnecting is true only during the account
	 * lookup.
	 */
	public void connect() {
		if (mAccount != null) {
			return;
		}
		mConnecting = true;
		Account[] accounts = AccountManager.get(mBuilder.mContext).getAccountsByType("com.google");
		mConnecting = false;
		if (accounts.length == 0) {
			Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
					.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
			mBuilder.mFailedListener.onConnectionFailed(
					new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, addAccount));
		} else {
			mAccount = accounts[0];
			mBuilder.mCallbacks.onConnected(null);
		}
	}

	public void disconnect() {
		mAccount = null;
	}

	public boolean isConnected() {
		return mAccount != null;
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	public Account getAccount() {
		return mAccount;
	}

	public Set<String> getUnlockedAchievements() {
		return mUnlockedAchievements;
	}
}
