/*
 * Turns the server's "start:end" code pair and the user's CLACON_NOTIFY_AT setting into the next
 * notification time, and picks a random message matching the lead time. Setting values "1" to "5"
 * mean 1, 5, 15, 30 and 45 minutes before; "0" disables notifications; the default is "2". When
 * testCurrentDate is set it replaces the current time, so the scheduling can be checked against a
 * fixed clock.
 */
package jp.syvoto.legion.receiver;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.syvoto.AppActivity;

@SuppressLint("UseSparseArrays")
public class ClaconUtl {

	private static Calendar testCurrentDate = null;


	/**
	 * Each list's wording states its lead time, so the key it is stored under in claconMessageMap
	 * must match the setting code that produces that lead time.
	 */
	private static final List<String> clacon1minMessageList = new LinkedList<String>();
	private static final List<String> clacon5minMessageList;
	private static final List<String> clacon15minMessageList;
	private static final List<String> clacon30minMessageList;
	private static final List<String> clacon45minMessageList;
	private static final Map<String, List<String>> claconMessageMap;

    static {
        clacon1minMessageList.add("◆騎士團戰 １分前！◆勝負是開始的關鍵！可別錯過囉～♪");
        clacon1minMessageList.add("◆騎士團戰 １分前！◆快要開戰囉！領主大人，準備OK了嗎～！？");
        clacon1minMessageList.add("◆騎士團戰 １分前！◆勝利的關鍵在於領主大人的活躍♪請您加油！");


        clacon5minMessageList = new LinkedList<String>();
        clacon5minMessageList.add("◆騎士團戰 ５分前！◆來吧，快要開戰了！請加油喔♪");
        clacon5minMessageList.add("◆騎士團戰 ５分前！◆領主大人！請務必注意不要遲到了！");
        clacon5minMessageList.add("◆騎士團戰 ５分前！◆再一下下就要開始了呢！好興奮♪");


        clacon15minMessageList = new LinkedList<String>();
        clacon15minMessageList.add("◆騎士團戰 15分前！◆來吧，快要開戰了！我期待著領主大人的活躍♪");
        clacon15minMessageList.add("◆騎士團戰 15分前！◆陣型還有技能……啊哇哇，別慌張，好好確認編成喔！");
        clacon15minMessageList.add("◆騎士團戰 15分前！◆技能的裝備、替換，沒忘記吧！？要注意喔♪");


        clacon30minMessageList = new LinkedList<String>();
        clacon30minMessageList.add("◆騎士團戰 30分前！◆很～好，這次也要加油喔！領主大人♪");
        clacon30minMessageList.add("◆騎士團戰 30分前！◆這次的對手如何呢～？事先確認一下如何♪");
        clacon30minMessageList.add("◆騎士團戰 30分前！◆離開戰還有些時間！請趁現在好好準備喔♪");


        clacon45minMessageList = new LinkedList<String>();
        clacon45minMessageList.add("◆騎士團戰 45分前！◆很～好，這次也要加油喔！領主大人♪");
        clacon45minMessageList.add("◆騎士團戰 45分前！◆隊伍編成好了嗎？趁現在好好確認一下喔！");
        clacon45minMessageList.add("◆騎士團戰 45分前！◆唔唔！時間還很充裕呢！趁現在著手準備吧♪");


        claconMessageMap = new HashMap<String, List<String>>();
        claconMessageMap.put("1", clacon1minMessageList);
        claconMessageMap.put("2", clacon5minMessageList);
        claconMessageMap.put("3", clacon15minMessageList);
        claconMessageMap.put("4", clacon30minMessageList);
        claconMessageMap.put("5", clacon45minMessageList);
    }

	public static Calendar getNextClaconTime(String timezoneResult) {


		Calendar result = null;

		// Expects exactly one colon, e.g. "1:4"; any other shape returns null.
		final String[] timezoneArray = timezoneResult.split(":");
		if(timezoneArray.length != 2) {
			return result;
		}

		String claconNotifyAt = AppActivity.Legion.getSettingUtils().getString("CLACON_NOTIFY_AT", "2");

		if("0".equals(claconNotifyAt)) {
			return result;
		}

        Calendar now;

		if (testCurrentDate != null) {
			now = testCurrentDate;
		} else {
			now = Calendar.getInstance(Locale.JAPAN);
		}



		// The first code picks the first conflict start: "1" is 11:30, "2" is 12:15, and anything
		// else is 13:00.
		int startHour = 13;
		int startMinute = 0;
		if ("1".equals(timezoneArray[0])) {
			startHour = 11;
			startMinute = 30;
		} else if ("2".equals(timezoneArray[0])) {
			startHour = 12;
			startMinute = 15;
		}

		// The second code picks the last notification hour: "4" is 21:00, "5" is 22:00, and
		// anything else is 23:00.
		int endNotifyHour = 23;
		if("4".equals(timezoneArray[1])) {
			endNotifyHour = 21;
		}else if("5".equals(timezoneArray[1])) {
			endNotifyHour = 22;
		}

		// Both times fall on now's date with seconds zeroed; getInstance leaves the milliseconds
		// at their current value.
		Calendar firstClacon = Calendar.getInstance(Locale.JAPAN);
		firstClacon.set(now.get(Calendar.YEAR) , now.get(Calendar.MONTH), now.get(Calendar.DATE),
				startHour, startMinute, 0);
		Calendar endClacon = Calendar.getInstance(Locale.JAPAN);
		endClacon.set(now.get(Calendar.YEAR) , now.get(Calendar.MONTH), now.get(Calendar.DATE),
				endNotifyHour, 0, 0);

		// Any setting outside "1" to "5" falls back to 5 minutes before.
		int userNotifyTime = -5;
		if ("1".equals(claconNotifyAt)) userNotifyTime = -1;
		else if ("2".equals(claconNotifyAt)) userNotifyTime = -5;
		else if ("3".equals(claconNotifyAt)) userNotifyTime = -15;
		else if ("4".equals(claconNotifyAt)) userNotifyTime = -30;
		else if ("5".equals(claconNotifyAt)) userNotifyTime = -45;
		firstClacon.add(Calendar.MINUTE, userNotifyTime);
		endClacon.add(Calendar.MINUTE, userNotifyTime);


		// Only two moments per day are scheduled. Example: codes "2:4" with setting "3" give 12:00
		// and 20:45; at 14:00 the result is 20:45 today, and at 21:00 it is 12:00 tomorrow.
		// Exactly 12:00 already counts as past.
		if(now.compareTo(firstClacon) >= 0) {
			if(now.compareTo(endClacon) < 0) {
				firstClacon = endClacon;
			}else{
				// firstClacon is today's first time here, so adding 24 hours moves it to the same
				// time tomorrow.
				firstClacon.add(Calendar.HOUR, 24);
			}
		}

		result = firstClacon;

		return result;
	}

	/**
	 * Only replaces the clock used by getNextClaconTime; passing null restores the real time.
	 */
	@Deprecated
	public static void setTestCurrentDate(Calendar testCurrentDate) {
		ClaconUtl.testCurrentDate = testCurrentDate;
	}

	/**
	 * Setting "0" or any code without a list gives an empty message; otherwise the index is
	 * uniform in [0, size), e.g. 0 to 2 for three entries.
	 */
	public static String getNotificationMessage() {
		String claconNotifyAt = AppActivity.Legion.getSettingUtils().getString("CLACON_NOTIFY_AT", "2");

		List<String> messageList = claconMessageMap.get(claconNotifyAt);

		String message;

		if(messageList == null) {
			message = "";
		} else {
			int messageIndex = (int)(Math.random() * messageList.size());
			message = messageList.get(messageIndex);
		}

		return message;
	}
}
