/*
 * Pins ClaconUtl's clock to a fixed day in the JAPAN-locale calendar and checks the next reminder
 * times that ClaconUtl and RaidUtil compute from the settings. Results are formatted as month-day
 * hour:minute, or null when no reminder is set.
 */
package jp.syvoto.legion.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import jp.syvoto.AppTestBase;

/**
 * The times that the clan-conflict and raid reminders are set for.
 */
public class ReminderRulesTest extends AppTestBase {

	@After
	public void realClock() {
		// Clears the pinned date so later tests use the real clock.
		ClaconUtl.setTestCurrentDate(null);
	}

	private static String format(Calendar c) {
		return c == null ? null : new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(c.getTime());
	}

	/**
	 * Stores the notify setting, pins now to hh:mm on the fixed day with seconds at zero, and
	 * computes the next time for the given code.
	 */
	private String clacon(String notifyAt, String hhmm, String timezone) {
		activity.getSettingUtils().setString("CLACON_NOTIFY_AT", notifyAt);
		Calendar now = Calendar.getInstance(Locale.JAPAN);
		now.set(2026, Calendar.MARCH, 10, Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(3)), 0);
		ClaconUtl.setTestCurrentDate(now);
		return format(ClaconUtl.getNextClaconTime(timezone));
	}

	@Test
	public void claconStartAndEndCodes() {
		// With setting 2, the first number of the code moves the time by 45 minutes: 11:25, 12:10,
		// 12:55.
		assertEquals("03-10 11:25", clacon("2", "10:00", "1:4"));
		assertEquals("03-10 12:10", clacon("2", "10:00", "2:4"));
		assertEquals("03-10 12:55", clacon("2", "10:00", "3:4"));
		// Inside the window the next reminder is at its end.
		assertEquals("03-10 20:55", clacon("2", "12:00", "1:4"));
		assertEquals("03-10 21:55", clacon("2", "12:00", "1:5"));
		assertEquals("03-10 22:55", clacon("2", "12:00", "1:6"));
		// After the window: the next day's start.
		assertEquals("03-11 11:25", clacon("2", "21:00", "1:4"));
	}

	@Test
	public void claconNotifyAtSettings() {
		// Settings 1 to 5 move the same reminder earlier, and setting 0 gives none.
		assertEquals(Arrays.asList("03-10 11:29", "03-10 11:25", "03-10 11:15", "03-10 11:00", "03-10 10:45", null),
				Arrays.asList(clacon("1", "10:00", "1:4"), clacon("2", "10:00", "1:4"), clacon("3", "10:00", "1:4"),
						clacon("4", "10:00", "1:4"), clacon("5", "10:00", "1:4"), clacon("0", "10:00", "1:4")));
		// The message read after these calls is empty.
		assertEquals("", ClaconUtl.getNotificationMessage());
		// A code without a colon yields no reminder.
		assertNull(clacon("2", "10:00", "14"));
	}

	private String raid(int dayOffset, String code, int otherOffset, String otherCode) {
		String[] codes = { "0", "0", "0", "0", "0", "0", "0" };
		// Turns DAY_OF_WEEK into a Monday-first index. Monday, 2, gives (2 + 5) % 7 = 0, and
		// Sunday, 1, gives 6.
		int today = (Calendar.getInstance(Locale.JAPAN).get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Adding 7 keeps negative offsets in range: -1 from index 0 is 6.
		codes[(today + dayOffset + 7) % 7] = code;
		codes[(today + otherOffset + 7) % 7] = otherCode;
		activity.getSettingUtils().setString("RAID_NOTIFY_AT", String.join("_", codes));
		return format(RaidUtil.getNextRaidNotifyAt());
	}

	private static String day(int offset, String hhmm) {
		Calendar c = Calendar.getInstance(Locale.JAPAN);
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("MM-dd", Locale.US).format(c.getTime()) + " " + hhmm;
	}

	@Test
	public void raidSlots() {
		// All codes 0 means no raid reminder at all.
		assertNull(raid(1, "0", 2, "0"));
		// Code n is the half hour slot n-1: 48 is 23:30.
		assertEquals(day(1, "23:30"), raid(1, "48", 3, "1"));
		assertEquals(day(2, "00:30"), raid(2, "2", 3, "1"));
		// A slot already past this week is taken a week on.
		assertEquals(day(6, "00:00"), raid(-1, "1", -1, "1"));
	}
}
