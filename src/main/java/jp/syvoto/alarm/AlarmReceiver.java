/*
 * Turns an alarm broadcast from AlarmHelper into a status-bar notification that shows the alarm
 * message and opens AppActivity when tapped. The alarm id is reused as the notification id and as
 * the request code of the tap PendingIntent, so each id keeps at most one visible notification.
 */
package jp.syvoto.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import jp.syvoto.AppActivity;
import jp.syvoto.legion.R;

public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get param by intent.
        int id = intent.getIntExtra(AlarmHelper.KEY_ALARM_TYPE, 0);
        // A missing id extra reads as 0 above; a missing message leaves the ticker and text null.
        String message = intent.getStringExtra(AlarmHelper.KEY_ALARM_MESSAGE);

        // Open the activity when the user touches the notification.
        Intent actIntent = new Intent(context,AppActivity.class);

        // Request code id gives each alarm its own PendingIntent slot for the tap action.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, actIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel removes the notification once the user taps it.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_stat_notify)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.app_name))
                .setTicker(message)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any earlier notification with this id is cancelled before the new one is posted.
        notificationManager.cancel(id);
        notificationManager.notify(id, notification);
    }
}
