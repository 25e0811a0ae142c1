/*
 * Wraps one GoogleApiClient and registers itself as that client's connection callbacks. Success is
 * passed straight to the listener. A failure that can be resolved is started as an activity for
 * REQUEST_SIGN_IN. Any other failure goes to the listener's onError. Unlocking and the player
 * queries do nothing, or return null, until the client is connected.
 */
package jp.syvoto.legion.gameservice.helper.impl;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import jp.syvoto.legion.gameservice.helper.GamesClientHelper;

/**
 * GamesClientHelper over a GoogleApiClient. A failed sign-in that has a resolution starts it for
 * REQUEST_SIGN_IN, and the achievements screen opens for REQUEST_ACHIEVEMENTS; AppActivity's
 * onActivityResult handles both.
 */
public class GamesClientHelperImpl implements GamesClientHelper,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * These codes are the ones the activity receives in onActivityResult, so they must not clash
	 * with its other request codes.
	 */
	public static final int REQUEST_SIGN_IN = 10001;
	public static final int REQUEST_ACHIEVEMENTS = 10003;

	private final Activity mActivity;
	private final GamesClientHelperListener mListener;
	private final GoogleApiClient mClient;

	public GamesClientHelperImpl(Activity activity, GamesClientHelperListener listener) {
		mActivity = activity;
		mListener = listener;
		// Passing this instance as both listeners routes connection success and connection failure
		// into the two callbacks below.
		mClient = new GoogleApiClient.Builder(activity, this, this).build();
	}

	@Override
	public void connect() {
		mClient.connect();
	}

	@Override
	public void disconnect() {
		mClient.disconnect();
	}

	@Override
	public boolean isConnected() {
		return mClient.isConnected();
	}

	@Override
	public boolean isConnecting() {
		return mClient.isConnecting();
	}

	@Override
	public void openAchievementUI() {
		mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mClient), REQUEST_ACHIEVEMENTS);
	}

	@Override
	public void unlockAchievement(String achievementId) {
		// When the client is not connected, the unlock is dropped without an error and is not
		// retried later.
		if (mClient.isConnected()) {
			Games.Achievements.unlock(mClient, achievementId);
		}
	}

	@Override
	public String TryGetPlayerID() {
		// null means "not connected", not "no player".
		return mClient.isConnected() ? Games.Players.getCurrentPlayerId(mClient) : null;
	}

	@Override
	public String TryGetPlayerAccountName() {
		return mClient.isConnected() ? Games.getCurrentAccountName(mClient) : null;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onConnected(connectionHint);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A resolvable failure starts a new round that ends in the activity's result, and the
		// listener does not hear of it here.
		if (result.hasResolution()) {
			result.startResolutionForResult(mActivity, REQUEST_SIGN_IN);
		} else {
			mListener.onError(result);
		}
	}
}
