/*
 * Starts PartyTrack with the application context taken from the given activity, plus the fixed id
 * and key below.
 */
package jp.syvoto.party;

import android.app.Activity;

import it.partytrack.sdk.Track;

/**
 * Starts PartyTrack install and launch tracking.
 */
public class PartyTrackHelper {
	private static final int APP_ID = 0;
	private static final String APP_KEY = "YOUR_PARTYTRACK_APP_KEY";

	public static void start(Activity activity) {
		Track.start(activity.getApplicationContext(), APP_ID, APP_KEY);
	}
}
