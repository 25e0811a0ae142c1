/*
 * Stand-in for the PartyTrack SDK: logs the start it is given.
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {
	public static void start(Context context, int appId, String appKey) {
		Log.i("PartyTrack", "start " + context.getPackageName() + " app " + appId + " key " + appKey);
	}
}
