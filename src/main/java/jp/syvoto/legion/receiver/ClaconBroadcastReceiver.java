/*
 * On each alarm broadcast, asks the server on a background thread whether a clan conflict
 * notification is due, then on the main thread posts the notification and re-arms the alarm for
 * this receiver. The response text after its first comma is the result. A null result (any I/O
 * failure) or "NG" posts nothing and sets no new alarm, so the chain of alarms stops there.
 * setNextAlarm is public static so other code can start the chain from a result string. ClaconUtl
 * turns that string into the next time and picks the message text.
 */
package jp.syvoto.legion.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import jp.syvoto.AppActivity;
import jp.syvoto.config.UserIdHelper;
import jp.syvoto.legion.R;
import jp.syvoto.legion.constants.AppConstants;
import jp.syvoto.legion.util.Logger;
import jp.syvoto.legion.util.Misc;

public class ClaconBroadcastReceiver extends BroadcastReceiver {

    @Override
	public void onReceive(final Context context, Intent intent) {
        Logger.i("ClaconBroadcastReceiver", "ClaconBroadcastReceiver#onReceive called");

		// Network I/O runs in doInBackground off the main thread; onPostExecute then runs on the
		// main thread with its return value.
		AsyncTask<Uri.Builder, Void, String> httpTask = new AsyncTask<Uri.Builder, Void, String>() {
			@Override
			protected String doInBackground(Uri.Builder... params) {

				// Runs first so BUILD_ENV, DEBUG and the base URL are set even when the broadcast
				// arrives before the app has initialized them; later calls do nothing once it has
				// succeeded.
				AppConstants.initialize(context);
				
	        	HttpURLConnection http = null;
	        	InputStream is = null;
	        	String response = null;

				try {
					URL url = new URL(Misc.url("system/ClanConflictNotificationCheckPage"));

					http = (HttpURLConnection)url.openConnection();
					http.setRequestMethod("GET");
					http.setUseCaches(false);
					http.setDefaultUseCaches(false);
					// The request carries two identifying headers: a value UserIdHelper loads
					// under the same key, and the alias UID from the app's settings.
					http.addRequestProperty("USER_ID_FBA9X88MAE", UserIdHelper.loadExternalFile("USER_ID_FBA9X88MAE"));

                    http.addRequestProperty(AppConstants.PARAMKEY_ALIAS_ID, AppActivity.Legion.getSettingUtils().getAliasUID());


					http.connect();
					is = http.getInputStream();

					StringBuilder sb = new StringBuilder();
					byte[] line = new byte[1024];
					// read returns -1 at end of stream, which ends the loop; each chunk of up to
					// 1024 bytes is appended as it arrives.
					for (int size; (size = is.read(line)) > 0;) {
						sb.append(new String(line, 0, size));
					}


					// keep only the part after the first comma of the response
					response = sb.toString().substring(sb.toString().indexOf(",")+1);
					// With no comma, indexOf gives -1, so the whole body is kept; trim then strips
					// whitespace, e.g. "OK, 2:4\n" becomes "2:4".
					response = response.trim();

				} catch (MalformedURLException e) {
					Logger.e("HTTP", "ClaconBroadcastReceiver MalformedURLException error occured", e);
				} catch ( IOException e) {
					Logger.e("HTTP", "ClaconBroadcastReceiver IOException error occured", e);
				} finally {
					// Runs on success and failure alike; after any exception response stays null.
					if (http != null) {
						http.disconnect();
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException ignored) {
						}
					}
				}
				
				if(response != null) {
					Logger.i(response);
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// "NG" from the server means nothing to notify this time, and no new alarm is set.
				if(result != null && ! "NG".equals(result)) {
					notifyClacon(context, result);
				}
			}
		};
		// The builder argument is unused by doInBackground; null only satisfies the varargs
		// signature.
		httpTask.execute((Uri.Builder)null);
	}

	/**
	 * Posts a notification that opens AppActivity when tapped and cancels itself on tap, then
	 * schedules the next alarm from the same result.
	 */
	private void notifyClacon(Context context, String result) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

		notificationBuilder.setContentTitle("蒼之騎士團");

		String message = ClaconUtl.getNotificationMessage();
		notificationBuilder.setContentText(message);

		notificationBuilder.setTicker(message);
		notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                new Intent(context, AppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
		notificationBuilder.setSmallIcon(R.mipmap.ic_stat_notify);
		notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));
		notificationBuilder.setAutoCancel(true);

		// The id R.string.app_name is also used by RaidBroadcastReceiver, so one kind of
		// notification replaces the other if both are showing.
		notificationManager.notify(R.string.app_name, notificationBuilder.build());

		setNextAlarm(context, result);
	}

	/** Sets this receiver's alarm at the next clan conflict time that result gives. */
	public static void setNextAlarm(Context context, String result) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
		// alarmManager.set replaces any pending alarm for this receiver rather than adding
		// another.
		PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0,
                new Intent(context, ClaconBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar nextClaconTime = ClaconUtl.getNextClaconTime(result);

		// Null when the result is not of the form "a:b" or notifications are off, which ends the
		// alarm chain.
		if (nextClaconTime != null) {
			// RTC does not wake the device; the broadcast is delivered once the device is next
			// awake.
			alarmManager.set(AlarmManager.RTC, nextClaconTime.getTimeInMillis(), alarmSender);
		}
	}


}
