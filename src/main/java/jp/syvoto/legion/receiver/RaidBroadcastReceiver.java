/*
 * On each alarm, posts the weekly quest notification whose text matches today's weekday, then
 * re-arms itself for the next time RaidUtil derives from the user's RAID_NOTIFY_AT setting. No
 * server request is involved. When RaidUtil returns null, no alarm is set and the chain stops.
 */
package jp.syvoto.legion.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.syvoto.AppActivity;
import jp.syvoto.config.UserIdHelper;
import jp.syvoto.legion.R;
import jp.syvoto.legion.util.Logger;
import jp.syvoto.legion.util.NoahUtils;

public class RaidBroadcastReceiver extends BroadcastReceiver {
    /**
     * Indexed Monday 0 through Sunday 6; Saturday and Sunday share the same text.
     */
    private static final List<String> messageList = new ArrayList<String>();

    static {
        messageList.add("◇◆週一任務舉辦中！◆◇獲得【打屬性】覺醒道具＆【守護的寶玉】的機會！");
        messageList.add("◇◆週二任務舉辦中！◆◇獲得【斬屬性】覺醒道具＆【破壞的寶玉】的機會！");
        messageList.add("◇◆週三任務舉辦中！◆◇獲得【突屬性】覺醒道具＆【疾風的寶玉】的機會！");
        messageList.add("◇◆週四任務舉辦中！◆◇獲得【遠屬性】覺醒道具＆【叡智的寶玉】的機會！");
        messageList.add("◇◆週五任務舉辦中！◆◇獲得【奧義秘傳書】＆【週五限定寶玉】的機會！");
        messageList.add("◇◆週末任務舉辦中！◆◇獲得【蒼之騎士錄】＆【週末限定寶玉】的機會！");
        messageList.add("◇◆週末任務舉辦中！◆◇獲得【蒼之騎士錄】＆【週末限定寶玉】的機會！");
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        Logger.i("RaidBroadcastReceiver", "RaidBroadcastReceiver#onReceive called");

		notifyRaid(context);
	}

	private void notifyRaid(Context context) {

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

		notificationBuilder.setContentTitle("蒼之騎士團");

		String message = getNotificationMessage();

		notificationBuilder.setContentText(message);

		notificationBuilder.setTicker(message);
		notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                new Intent(context, AppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
		notificationBuilder.setSmallIcon(R.mipmap.ic_stat_notify);
		notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));
		notificationBuilder.setAutoCancel(true);

		// Shares the id R.string.app_name with ClaconBroadcastReceiver, so a newer notification of
		// either kind replaces the other.
		notificationManager.notify(R.string.app_name, notificationBuilder.build());

        NoahUtils.get().initialize(context, null);

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so set replaces
		// the pending alarm for this receiver.
		PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0,
                new Intent(context, RaidBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar nextRaidTime = RaidUtil.getNextRaidNotifyAt();

		if (nextRaidTime != null) {
			alarmManager.set(AlarmManager.RTC, nextRaidTime.getTimeInMillis(), alarmSender);
		}

        Logger.i("RaidBroadcastReceiver", "RaidBroadcastReceiver nextRaidTime: " + nextRaidTime);
	}

	private String getNotificationMessage() {
		Calendar now = Calendar.getInstance(Locale.JAPAN);
		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7; subtracting 2 gives Monday 0 through
		// Saturday 5, and Sunday's -1 becomes 6.
		dayOfWeek -= 2;
		if(dayOfWeek < 0) dayOfWeek = 6;

		return messageList.get(dayOfWeek);
	}
}
