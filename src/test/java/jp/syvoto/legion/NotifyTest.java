/*
 * Drives the app's alarms, message receivers and push handling under Robolectric, then checks what
 * reaches the shadow notification and alarm managers. setUp points AppConstants at a local
 * GameServer. Each test sets the server's reply body, and the server's requests list records each
 * call as a path followed by name=value pairs. broadcast() delivers an intent and idles the main
 * looper so the receivers finish before any check. Async tasks run inline, so a server round trip
 * ends within that same idle. Tests then read the notification posted under R.string.app_name, or
 * under the alarm id, and the next scheduled alarm.
 */
package jp.syvoto.legion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.syvoto.AppActivity;
import jp.syvoto.AppTestBase;
import jp.syvoto.GameServer;
import jp.syvoto.alarm.AlarmHelper;
import jp.syvoto.config.UserIdHelper;
import jp.syvoto.legion.constants.AppConstants;
import jp.syvoto.legion.receiver.APBroadcastReceiver;
import jp.syvoto.legion.receiver.ArenaPtBroadcastReceiver;
import jp.syvoto.legion.receiver.ClaconBroadcastReceiver;
import jp.syvoto.legion.receiver.RaidBossRemainTimeBroadcastReceiver;
import jp.syvoto.legion.receiver.RaidBroadcastReceiver;
import jp.syvoto.legion.receiver.RaidRepairBroadcastReceiver;
import jp.syvoto.legion.receiver.SimpleBroadcastReceiver;

/**
 * Local notifications, reminders and push messages, delivered as the system delivers them.
 */
public class NotifyTest extends AppTestBase {
	/**
	 * Local server: its body is the reply every test controls, and its requests list is what the
	 * app sent.
	 */
	private GameServer server;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		// Runs AsyncTask work on the calling thread, so server calls started by a receiver
		// complete before the test goes on.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new GameServer();
		// the receivers' own initialize is the first in the process, after the game set the URL
		ReflectionHelpers.setStaticField(AppConstants.class, "initialized", false);
		AppConstants.SetBaseURL(server.baseUrl());
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * sendBroadcast only queues delivery. Idling the main looper runs the receiver and anything it
	 * posts, so the checks that follow see the result.
	 */
	private void broadcast(Intent intent) {
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The body text of a notification as stored in its extras.
	 */
	private static String text(Notification n) {
		return n.extras.getString(Notification.EXTRA_TEXT);
	}

	/**
	 * Checks that the content intent targets AppActivity, so tapping the notification opens the
	 * game.
	 */
	private static void assertOpensTheApp(Notification n) {
		assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Compares times at minute precision in the default zone, so seconds lost between computing an
	 * expected time and scheduling it do not matter. For example, 10:15:03 and 10:15:41 both give
	 * "...10:15".
	 */
	private static String minute(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(c.getTime());
	}

	private static String minute(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return minute(c);
	}

	@Test
	public void alarmHelperAlarmsPostTheirMessage() throws Exception {
		// Ids 5, 6 and 7 keep the three alarms apart. The checks below read them by index, in the
		// order they were set.
		AlarmHelper.setNormalAlarm(5, 60, "Stamina is full");
		AlarmHelper.setDailyAlarm(6, 4, 0, "Daily");
		AlarmHelper.setWeeklyAlarm(7, Calendar.MONDAY, 4, 0, "Weekly");
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(3, set.size());
		ShadowAlarmManager.ScheduledAlarm normal = set.get(0);
		// 60 seconds becomes a trigger 60000 ms from now, allowing 5 seconds of slack.
		assertTrue(Math.abs(normal.getTriggerAtMs() - System.currentTimeMillis() - 60000) < 5000);
		assertEquals(Arrays.asList(AlarmManager.INTERVAL_DAY, AlarmHelper.INTERVAL_WEEK),
				Arrays.asList(set.get(1).getIntervalMs(), set.get(2).getIntervalMs()));
		long now = System.currentTimeMillis();
		// A repeating alarm's first trigger may lie up to a minute in the past and at most one
		// interval ahead.
		assertTrue(set.get(1).getTriggerAtMs() >= now - 60000 && set.get(1).getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
		assertTrue(set.get(2).getTriggerAtMs() >= now - 60000 && set.get(2).getTriggerAtMs() <= now + AlarmHelper.INTERVAL_WEEK);

		// Firing delivers the alarm's PendingIntent. Idling lets the receiver post its
		// notification under the alarm's id, 5.
		alarms.fireAlarm(normal);
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = notifications.getNotification(5);
		assertEquals("Legion", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Stamina is full", text(n));
		assertOpensTheApp(n);

		// Cancelling id 5 removes only that alarm, leaving the daily and weekly ones.
		AlarmHelper.cancelAlarm(5);
		assertEquals(2, alarms.getScheduledAlarms().size());
	}

	@Test
	public void messageReceiversPostTheMessageReplacingTheLast() {
		// Each receiver gets its own class name as MESSAGE, so the posted text shows which
		// receiver ran.
		Class<?>[] receivers = { APBroadcastReceiver.class, ArenaPtBroadcastReceiver.class, RaidRepairBroadcastReceiver.class,
				RaidBossRemainTimeBroadcastReceiver.class, SimpleBroadcastReceiver.class };
		for (Class<?> receiver : receivers) {
			broadcast(new Intent(activity, receiver).putExtra("MESSAGE", receiver.getSimpleName()));
			Notification n = notifications.getNotification(R.string.app_name);
			assertEquals(receiver.getSimpleName(), text(n));
			assertOpensTheApp(n);
			// All receivers post under R.string.app_name, so each broadcast replaces the last
			// notification and the count stays at one.
			assertEquals(1, notifications.size());
		}
	}

	@Test
	public void claconReminderAsksTheServerThenNotifiesAndRearms() {
		// The saved user id and the ALIAS_UID setting come back as the two values of the request
		// checked below.
		UserIdHelper.saveExternalFile("USER_ID_FBA9X88MAE", "user-7");
		activity.getSettingUtils().setString("ALIAS_UID", "alias-7");
		activity.getSettingUtils().setString("CLACON_NOTIFY_AT", "3");
		// The part after "OK," is the code the re-armed alarm is computed from. Setting 3 matches
		// the 15 in the expected message prefix.
		server.body = "OK,1:4";
		broadcast(new Intent(activity, ClaconBroadcastReceiver.class));
		assertEquals(Arrays.asList("/legion/system/ClanConflictNotificationCheckPage USER_ID_FBA9X88MAE=user-7 HA_AUID_FAGE700V7B=alias-7"),
				server.requests);
		Notification n = notifications.getNotification(R.string.app_name);
		assertTrue(text(n), text(n).startsWith("◆騎士團戰 15分前！◆"));
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		assertEquals(ClaconBroadcastReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		// The next alarm must equal, to the minute, what ClaconUtl computes for the same code.
		assertEquals(minute(jp.syvoto.legion.receiver.ClaconUtl.getNextClaconTime("1:4")), minute(next.getTriggerAtMs()));
	}

	@Test
	public void claconReminderStaysQuietOnNG() {
		// An NG reply still costs one request, but posts nothing and re-arms no alarm.
		server.body = "OK,NG";
		broadcast(new Intent(activity, ClaconBroadcastReceiver.class));
		assertEquals(1, server.requests.size());
		assertEquals(0, notifications.size());
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void raidReminderPostsTheWeekdayMessageAndRearms() {
		// Seven underscore-separated codes, one per weekday. Code 1 is the 00:00 slot, so the next
		// alarm is tomorrow at midnight.
		activity.getSettingUtils().setString("RAID_NOTIFY_AT", "1_1_1_1_1_1_1");
		broadcast(new Intent(activity, RaidBroadcastReceiver.class));
		// Indexed by DAY_OF_WEEK - 1. Sunday is index 0 and Saturday is index 6, and both carry
		// the same label.
		String[] days = { "週末", "週一", "週二", "週三", "週四", "週五", "週末" };
		String message = text(notifications.getNotification(R.string.app_name));
		assertTrue(message, message.startsWith("◇◆" + days[Calendar.getInstance(Locale.JAPAN).get(Calendar.DAY_OF_WEEK) - 1]));
		// Seconds are left as they are, since minute() ignores them.
		Calendar tomorrow = Calendar.getInstance(Locale.JAPAN);
		tomorrow.add(Calendar.DATE, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		assertEquals(RaidBroadcastReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(minute(tomorrow), minute(next.getTriggerAtMs()));
	}

	/**
	 * A push as the system delivers it: the c2dm RECEIVE action aimed at this package, with the
	 * alert extra as the text to show.
	 */
	private Intent push() {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
				.putExtra("alert", "Event starts now");
	}

	@Test
	public void pushMessageIsCheckedWithTheServerThenPosted() {
		UserIdHelper.saveExternalFile("USER_ID_FBA9X88MAE", "game-9");
		broadcast(push());
		// The receiver hands the push to GCMIntentService while holding a wake lock. Running
		// onHandleIntent directly must release that lock.
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		new GCMIntentService().onHandleIntent(started);
		assertFalse(lock.isHeld());

		// No alias was saved in this test, so the second value is sent as "null".
		assertEquals(Arrays.asList("/legion/system/EventNotificationCheckPage USER_ID_FBA9X88MAE=game-9 HA_AUID_FAGE700V7B=null"),
				server.requests);
		Notification n = notifications.getNotification(R.string.app_name);
		assertEquals("Event starts now", text(n));
		assertOpensTheApp(n);
	}

	@Test
	public void pushMessageIsDroppedOnNGOrEmptyAlert() {
		// An NG reply drops the first push. The second is dropped for its empty alert even though
		// the reply is OK. Both still reach the server.
		server.body = "NG\n";
		broadcast(push());
		server.body = "OK";
		broadcast(push().putExtra("alert", ""));
		assertEquals(2, server.requests.size());
		assertEquals(0, notifications.size());
	}

	@Test
	public void pushWithLaunchSetsTheClaconAlarm() {
		// A launch extra skips the server check and arms the clacon alarm for its code, here
		// "2:5".
		broadcast(push().putExtra("launch", "2:5"));
		assertEquals(0, server.requests.size());
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		assertEquals(ClaconBroadcastReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(minute(jp.syvoto.legion.receiver.ClaconUtl.getNextClaconTime("2:5")), minute(next.getTriggerAtMs()));
	}
}
