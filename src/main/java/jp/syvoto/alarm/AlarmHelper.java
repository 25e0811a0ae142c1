/*
 * Schedules broadcasts to AlarmReceiver through AlarmManager in three forms: once after a delay,
 * daily at a clock time, or weekly at a weekday and time. Each alarm carries an id and a message
 * as extras. The id is also the PendingIntent request code, so scheduling again with the same id
 * replaces that alarm's time and extras, and cancelAlarm with the id removes it. All methods are
 * static but read the Activity stored by the constructor, so an instance must be created before
 * any of them is called.
 */
package jp.syvoto.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Locale;

public class AlarmHelper {
    /**
     * Static field written by the constructor; every static method dereferences it.
     */
    private static Activity activity;

    public static final String KEY_ALARM_TYPE     = "ALARM_TYPE";
    public static final String KEY_ALARM_MESSAGE  = "ALARM_MESSAGE";

    /**
     * One week in milliseconds, 604,800,000, which still fits in int arithmetic before widening to
     * long.
     */
    public static final long INTERVAL_WEEK = 1000*60*60*24*7;

    public AlarmHelper(Activity activity) {
        this.activity = activity;
    }

    public static void setNormalAlarm(int id, int second, String message) {
        //設定した日時を起動日とする
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        // Trigger time is now plus the given seconds; e.g. 3600 fires one hour after the call.
        calendar.add(Calendar.SECOND, second);

        Intent intent = new Intent(activity, AlarmReceiver.class);
        intent.putExtra(KEY_ALARM_TYPE, id);
        intent.putExtra(KEY_ALARM_MESSAGE, message);

        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this id but swaps in the new
        // extras.
        PendingIntent pi = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device; a due alarm is delivered on the
        // next wake.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pi);
    }

    public static void setDailyAlarm(int id, int hour, int minute, String message) {
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // If today's hour:minute has already passed, roll to tomorrow; e.g. a call at 10:00 with
        // 9:30 gives 9:30 the next day. Seconds and milliseconds keep their current values.
        if(calendar.getTimeInMillis() < now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(activity, AlarmReceiver.class);
        intent.putExtra(KEY_ALARM_TYPE, id);
        intent.putExtra(KEY_ALARM_MESSAGE, message);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    public static void setWeeklyAlarm(int id, int dayOfWeek, int hour, int minute, String message) {
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        long now = calendar.getTimeInMillis();
        // Setting DAY_OF_WEEK moves within the current week, so the target can land in the past;
        // it is then pushed forward seven days.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        if(calendar.getTimeInMillis() < now) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }

        Intent intent = new Intent(activity, AlarmReceiver.class);
        intent.putExtra(KEY_ALARM_TYPE, id);
        intent.putExtra(KEY_ALARM_MESSAGE, message);

        PendingIntent pi = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), INTERVAL_WEEK, pi);
    }

    public static void cancelAlarm(int id) {
        Intent intent = new Intent(activity, AlarmReceiver.class);
        // FLAG_CANCEL_CURRENT discards any PendingIntent for this id and builds a new one.
        // AlarmManager.cancel matches by Intent equality, which ignores extras, so this removes
        // the alarm scheduled under id.
        PendingIntent pi = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        pi.cancel();
    }
}
