/*
 * Turns a received broadcast into one status-bar notification: onReceive stores the "MESSAGE"
 * extra, then notifyStamina shows it as a high-priority, auto-cancelling notification that opens
 * AppActivity when tapped.
 */
package jp.syvoto.legion.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import jp.syvoto.legion.R;
import jp.syvoto.AppActivity;
import jp.syvoto.legion.util.Logger;

public class SimpleBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set in onReceive and read by notifyStamina; null when the broadcast has no "MESSAGE" extra.
     */
    String message;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("SimpleBroadcastReceiver", "SimpleBroadcastReceiver#onReceive called");

        // This must run before notifyStamina, which reads the field rather than taking a
        // parameter.
        this.message = intent.getStringExtra("MESSAGE");

        notifyStamina(context);
    }

    private void notifyStamina(Context context) {
        NotificationManager manager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 通知領域に表示
        String title = "蒼之騎士團";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setTicker(message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent that opens AppActivity.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, AppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_stat_notify);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The fixed id from the app_name resource makes each new broadcast replace the previous
        // notification instead of adding another.
        manager.notify(R.string.app_name, builder.build());
    }
}
