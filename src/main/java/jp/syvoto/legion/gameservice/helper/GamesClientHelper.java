/*
 * Declares the Play Games sign-in, achievement and player lookups a caller needs, together with a
 * listener that is told when the connection succeeds or fails without a fix.
 */
package jp.syvoto.legion.gameservice.helper;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Google Play Games sign-in and achievements, as AppActivity uses them.
 */
public interface GamesClientHelper {

	/**
	 * The implementation calls onError only when the failure offers no resolution to start.
	 */
	interface GamesClientHelperListener {
		void onConnected(Bundle connectionHint);

		void onError(ConnectionResult errorCode);
	}

	void connect();

	void disconnect();

	boolean isConnected();

	boolean isConnecting();

	void openAchievementUI();

	void unlockAchievement(String achievementId);

	String TryGetPlayerID();

	String TryGetPlayerAccountName();
}
