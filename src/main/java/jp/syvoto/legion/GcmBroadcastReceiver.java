/*
 * Receives push intents, hands each one to GCMIntentService under a wake lock, and then decides
 * for itself whether to show a notification. A push carrying "launch" only schedules an alarm
 * through AppActivity.Legion. Any other push has its alert and badge read, makes sure the
 * NoahUtils settings exist, and runs a background GET to the event notification check page with
 * the game user ID as a header. Back on the main thread, a null response (any failure) or "NG"
 * suppresses the notification, and anything else posts one built from the alert text.
 */
package jp.syvoto.legion;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import jp.syvoto.AppActivity;
import jp.syvoto.legion.constants.AppConstants;
import jp.syvoto.legion.constants.AppUrl;
import jp.syvoto.legion.util.Logger;
import jp.syvoto.legion.util.Misc;
import jp.syvoto.legion.util.NoahUtils;

import org.apache.commons.lang3.StringUtils;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		AppConstants.initialize(context);
		ComponentName comp = new ComponentName(context.getPackageName(),
				GCMIntentService.class.getName());
		// The intent's component is rewritten to point at the service, and analyzeIntent later
		// reads the extras of this same intent object.
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
		
		analyzeIntent(context, intent);
	}

	protected void analyzeIntent(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Iterator<String> keyIt = bundle.keySet().iterator();
		while(keyIt.hasNext()) {
			try {
				String key = keyIt.next();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}

		final String launch = bundle.getString("launch");
		final String mid = bundle.getString("mid");
		// A launch value takes priority, so that push makes no check request and shows no
		// notification.
		if(launch != null) {
			AppActivity.Legion.setClaconAlarmManager(launch);
		} else {
			final String alert = bundle.getString("alert");
			String badgeNum = bundle.getString("badge");
			// The badge defaults to 0 when the key is absent, and a string such as "3" becomes 3.
			int badge = 0;
			if(badgeNum != null) {
				badge = Integer.parseInt(badgeNum);
			}
			String sound = bundle.getString("sound");
			
			Logger.i("GcmBroadcastReceiver", "GcmBroadcastReceiver#onReceive called");
			// The request header below takes the user ID from NoahUtils, so its settings are
			// initialized here with this context if they are missing.
			if(NoahUtils.get().getSettings() == null) {
				NoahUtils.get().initialize(context, null);
			}
			
			// The badge is copied into a final local so the anonymous task can capture it.
			final int badgeValue = badge;
			// Only notify when the server's notification check does not answer "NG"
			AsyncTask<Uri.Builder, Void, String> httpTask = new AsyncTask<Uri.Builder, Void, String>() {
	
				@Override
				protected String doInBackground(Uri.Builder... params) {
					// Constants are initialized again on the worker thread before Misc.url builds
					// the address.
					AppConstants.initialize(context);
					HttpURLConnection http = null;
					InputStream is = null;
					String response = null;
					try {
						URL url = new URL(Misc.url(AppUrl.EventNotificationCheckPage));
						Logger.i(Misc.url(AppUrl.EventNotificationCheckPage));
						
						http = (HttpURLConnection) url.openConnection();
			            http.setRequestMethod("GET");
			            http.setUseCaches(false); 
			            http.setDefaultUseCaches(false);
			            
			            http.addRequestProperty("USER_ID_FBA9X88MAE", NoahUtils.get().getGameUserId());
			            
			            http.connect();

			            is = http.getInputStream();
			            StringBuilder result = new StringBuilder();
			            byte[] buff = new byte[1024];
			            while(true) {
			            	int l = is.read(buff);
			            	// The loop reads in 1024-byte chunks until read returns -1 at end of
			            	// stream, and each chunk is decoded with the default charset.
			            	if(l <= 0) break;
							result.append(new String(buff, 0, l));
			            }
			            // Trimming lets a body such as "NG\n" still equal "NG" in onPostExecute.
			            response = StringUtils.trim(result.toString());
					} catch (MalformedURLException e) {
						Logger.e("HTTP", "GcmBroadcastReceiver MalformedURLException error occured", e);
					} catch (IOException e) {
						Logger.e("HTTP", "GcmBroadcastReceiver IOException error occured", e);
					} finally {
						// response stays null on any failure, and the connection is still
						// released.
						if (http != null) {
							http.disconnect();
						}
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								// ignore
							}
						}
					}
					if (response != null) {
						Logger.i(response);
					}
					return response;
				}
	
				@Override
				protected void onPostExecute(String result) {
					// This runs on the main thread, and because doInBackground returns null on any
					// exception, failure and an explicit "NG" both suppress the notification.
					if(result == null || "NG".equals(result)) {
						// nothing to do anyway
					} else {
						generateNotification(context, alert, badgeValue, launch, mid);
					}
				}
			};
			// The single null argument is ignored, since doInBackground builds its URL itself.
			httpTask.execute((Uri.Builder)null);
		}
	}

	private static final String TAG = "Pnote";

	private static void generateNotification(Context context, String alert,
			int badge, String launch, String mid) {
		// A null or empty alert produces no notification even when the server check allowed one.
		if(!StringUtils.isEmpty(alert)) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle("オルサガ");
			builder.setContentText(alert);
			builder.setTicker(alert);
			// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
			// PendingIntent that simply opens AppActivity.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(
					context, AppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setSmallIcon(R.mipmap.ic_stat_notify);
			builder.setAutoCancel(true);
			// The app_name resource ID doubles as the notification ID, so each new notification
			// replaces the previous one.
			notificationManager.notify(R.string.app_name, builder.build());
		}
	}
}
