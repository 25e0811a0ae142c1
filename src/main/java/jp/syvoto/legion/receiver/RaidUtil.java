/*
 * Reads RAID_NOTIFY_AT as seven underscore-separated codes, Monday to Sunday, each "0" for off or
 * a 30-minute slot number, and returns the soonest upcoming time among the enabled days. Example:
 * "0_0_25_0_0_0_0" read on a Thursday gives slot 12:00 on Wednesday, which has passed, so next
 * Wednesday at 12:00.
 */
package jp.syvoto.legion.receiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.syvoto.AppActivity;

public class RaidUtil {
	public static Calendar getNextRaidNotifyAt() {
		String raidNotifyAt = AppActivity.Legion.getSettingUtils().getString("RAID_NOTIFY_AT", "0_0_0_0_0_0_0");

        Calendar result = null;

		if("0_0_0_0_0_0_0".equals(raidNotifyAt)) {
			return result;
		}

		String[] raidNotifyAtArray = raidNotifyAt.split("_");

		List<Calendar> notifyList = new ArrayList<Calendar>();

		Calendar now = Calendar.getInstance(Locale.JAPAN);
		Calendar monday = Calendar.getInstance(Locale.JAPAN);

		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
		dayOfWeek -= 2;
		if(dayOfWeek < 0) dayOfWeek = 6;

		// Steps back to this week's Monday with the same weekday shift as RaidBroadcastReceiver:
		// Sunday counts as 6 days after Monday.
		monday.add(Calendar.DATE, dayOfWeek * -1);

		for(int i = 0; i < 7; i++) {
			String raidNotifyAtCode = raidNotifyAtArray[i];
			if(!"0".equals(raidNotifyAtCode)) {
                Calendar notify = Calendar.getInstance(Locale.JAPAN);
                notify.set(monday.get(Calendar.YEAR) , monday.get(Calendar.MONTH), monday.get(Calendar.DATE),
                        0, 0, 0);

                notify.add(Calendar.DATE, i);

                // each code step is a 30-minute slot, starting at 00:00 for code 1
                int minute = (Integer.valueOf(raidNotifyAtCode) - 1) * 30;
                notify.add(Calendar.MINUTE, minute);

                // Only times strictly before now move a week ahead; a time equal to now is kept.
                if(now.compareTo(notify) > 0) {
                    notify.add(Calendar.DATE, 7);
                }

                notifyList.add(notify);
            }
		}

		// Calendar sorts chronologically, so the first entry is the soonest time.
		Collections.sort(notifyList);

		result = notifyList.get(0);

		return result;
	}
}
