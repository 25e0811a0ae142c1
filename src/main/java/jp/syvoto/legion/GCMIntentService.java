/*
 * Handles each push intent that the receiver forwards under a wake lock: it reads the extras, asks
 * GoogleCloudMessaging for the message type, logs send errors, deleted-message notices and
 * ordinary messages in the same way, and then releases the wake lock.
 */
package jp.syvoto.legion;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import jp.syvoto.legion.constants.AppConstants;
import jp.syvoto.legion.util.Logger;

public class GCMIntentService extends IntentService {

	private static final String TAG = "Pnote";

	public GCMIntentService() {
		// The string passed to super only names the worker thread, and here it is the build config
		// sender ID.
		super(BuildConfig.PNOTE_SENDER_ID);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				Logger.d(TAG, "messageType: " + messageType + ",body:" + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				Logger.d(TAG, "messageType: " + messageType + ",body:" + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Logger.d(TAG, "messageType: " + messageType + ",body:" + extras.toString());
			}
		}

		// This sits outside the extras check, so a push with an empty bundle still releases the
		// wake lock that startWakefulService took.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
