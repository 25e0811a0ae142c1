/*
 * Turns one broadcast into one notification: onReceive copies the MESSAGE extra into a field, then
 * notifyStamina builds the notification from that field and posts it.
 */
package jp.syvoto.legion.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import jp.syvoto.legion.R;
import jp.syvoto.AppActivity;
import jp.syvoto.legion.util.Logger;

/**
 * Shows the text sent in the "MESSAGE" extra as a notification that opens AppActivity when tapped. It
 * posts under id R.string.app_name, shared with the other receivers, so each new notification
 * replaces the one showing.
 */
public class ArenaPtBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("ArenaPtBroadcastReceiver", "ArenaPtBroadcastReceiver#onReceive called");
        // getStringExtra yields null when the extra is missing, and that null then becomes both
        // the body and the ticker text.
        message = intent.getStringExtra("MESSAGE");
        notifyStamina(context);
    }


    /**
     * Set by onReceive just before notifyStamina reads it, so the text travels between the two
     * calls through this field rather than as an argument.
     */
    String message;

    private void notifyStamina( Context context )
    {
        //通知マネージャの取得
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //通知ビルダーを生成
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        //タイトルなどを設定
        builder.setContentTitle("蒼之騎士団");
        builder.setContentText(message);
        builder.setTicker(message);
        // インテント生成
        Intent startMainIntent = new Intent(context, AppActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every post reuse the same PendingIntent,
        // updating it in place instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startMainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.mipmap.ic_stat_notify);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // Auto-cancel dismisses the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        // High priority lets the notification appear as a heads-up banner on platform versions
        // that honour it.
        builder.setPriority(Notification.PRIORITY_HIGH);

        //通知マネージャを通じて通知を表示する。引数はユニークな整数・通知オブジェクト
        notificationManager.notify(R.string.app_name, builder.build());
    }
}
