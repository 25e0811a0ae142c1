/*
 * Opens the chat through AppActivity before each test, then feeds it JSON as the game would
 * through ChatViewBridge's static calls. It checks both the views and the native calls recorded in
 * Natives.calls as "name:args". entry, page and tabs build the payloads, and feed sends the tabs
 * before the log. The log is shown in two ten-row containers that the scroll view recycles as it
 * scrolls. shownLogIds reads their visible rows, and scrollToBottom drives the paging requests.
 * The chat is closed after each test if a test left it open.
 */
package jp.syvoto.legion.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.syvoto.AppActivity;
import jp.syvoto.AppTestBase;
import jp.syvoto.Natives;
import jp.syvoto.legion.R;
import jp.syvoto.web.WebViewHelper;

/**
 * The chat, opened and fed as the game does through AppActivity and ChatViewBridge.
 */
public class ChatTest extends AppTestBase {
	/**
	 * The bridge instance that chatOpen creates, read from the static ChatViewBridge.me.
	 */
	private ChatViewBridge chat;

	@Before
	public void openChat() {
		AppActivity.chatOpen();
		chat = ChatViewBridge.me;
		// Cleared after opening, so only calls made by the test's own steps are checked.
		Natives.calls.clear();
	}

	@After
	public void closeChat() {
		// Some tests close the chat themselves. Closing runs only while it is still started.
		if (ChatViewBridge.isStart()) {
			AppActivity.chatClose();
		}
	}

	/**
	 * One log entry. user_id is 100 + logId, so log 13 belongs to user 113, as the name click in
	 * commentRowsLayOutByDispType expects. The date is fixed so its display can be checked.
	 */
	static String entry(int logId, int dispType, String stampId, boolean isDelete) {
		return "{\"log_id\":" + logId + ",\"user_id\":" + (100 + logId) + ",\"user_name\":\"user" + logId
				+ "\",\"icon_id\":\"12\",\"limit\":0,\"disp_type\":" + dispType + ",\"date\":\"Mar 10, 2026 3:07:00 PM\","
				+ "\"stamp_id\":\"" + stampId + "\",\"comment\":\"comment " + logId + "\",\"is_delete\":" + isDelete + "}";
	}

	/**
	 * Entries from .. from + count - 1, with disp_type alternating by parity. page(13, 20) gives
	 * ids 13 to 32, and page(0, 0) gives an empty list. The trailer marks sending as allowed, with
	 * "Muted" as the refusal text, a 100-character limit and recovery comments on.
	 */
	static String page(int from, int count) {
		List<String> entries = new ArrayList<String>();
		for (int i = from; i < from + count; i++) {
			entries.add(entry(i, i % 2, "", false));
		}
		return "{\"chat_log_list\":[" + String.join(",", entries) + "],\n\t\"is_send\":true,\"unsendable_message\":\"Muted\","
				+ "\"update_wait_time\":3,\"max_send_comment_num\":100,\"is_recovery_comment\":true}";
	}

	/**
	 * Chat 8 is always in use. Chat 9 follows the clan flag and chat 991 follows the helper flag.
	 */
	static String tabs(boolean clan, boolean helper) {
		return "{\"chat_use_info_list\":[{\"chat_id\":8,\"is_use\":true},{\"chat_id\":9,\"is_use\":" + clan
				+ "},{\"chat_id\":991,\"is_use\":" + helper + "}]}";
	}

	/** As the game feeds an opened chat: the tabs, then the log. */
	private void feed(String tabs, String page, int chatId) {
		ChatViewBridge.setTabBtn(tabs, chatId);
		ChatViewBridge.setChatData(page, chatId);
	}

	private void idle() {
		// Advances the main looper clock by 50 ms, so delayed posts run as well as due ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * Walks scrollWrap's children in order and reads only the two inner containers, ten rows each.
	 * Hidden rows are unused slots: 12 entries show ids 1 to 12, with eight rows gone.
	 */
	private List<Integer> shownLogIds() {
		List<Integer> ids = new ArrayList<Integer>();
		ChatScrollView scroll = chat.chatScrollView;
		for (int c = 0; c < scroll.scrollWrap.getChildCount(); c++) {
			View child = scroll.scrollWrap.getChildAt(c);
			if (child == scroll.scrollInner1 || child == scroll.scrollInner2) {
				for (int i = 0; i < 10; i++) {
					CommentView row = (CommentView) ((ViewGroup) child).getChildAt(i);
					if (row.getVisibility() == View.VISIBLE) ids.add(row.mLogId);
				}
			}
		}
		return ids;
	}

	private List<Integer> range(int from, int to) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = from; i <= to; i++) out.add(i);
		return out;
	}

	private void scrollToBottom() {
		idle();
		// Scrolls far past any content height so the view stops at the bottom. Idling on both
		// sides lets layout settle and then lets the scroll handling issue its request.
		chat.chatScrollView.scrollView.scrollTo(0, 1000000);
		idle();
	}

	/**
	 * Searches chatFrame from the topmost child down, so it returns the most recently added view
	 * of that kind, or null.
	 */
	private <T extends View> T last(Class<T> kind) {
		for (int i = chat.chatFrame.getChildCount() - 1; i >= 0; i--) {
			if (kind.isInstance(chat.chatFrame.getChildAt(i))) return kind.cast(chat.chatFrame.getChildAt(i));
		}
		return null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void chatOpensShowsTheLogSendsAndCloses() {
		assertTrue(ChatViewBridge.isStart());
		feed(tabs(true, false), page(1, 12), 8);
		// Receiving the log takes the loading overlay away.
		assertFalse(ChatViewBridge.isLoadingVisible());
		assertEquals(range(1, 12), shownLogIds());

		chat.baseView.findViewById(R.id.writeBtn).performClick();
		assertEquals(View.VISIBLE, chat.formView.getVisibility());
		chat.formView.textField.setText("hello");
		chat.formView.findViewById(R.id.commentSendBtn).performClick();
		// A send is recorded as text, stamp id and recovery flag, separated by commas.
		assertEquals(Arrays.asList("sendChatComment:hello,,false"), Natives.calls);

		// The close button only reports chatClose to the native side. AppActivity.chatClose does
		// the teardown, after which rootFrame is null.
		chat.baseView.findViewById(R.id.chatCloseBtn).performClick();
		assertEquals("chatClose", Natives.calls.get(1));
		AppActivity.chatClose();
		assertFalse(ChatViewBridge.isStart());
		assertNull(chat.rootFrame);
	}

	@Test
	public void scrollViewPagesTheLog() {
		feed(tabs(true, false), page(1, 12), 8);
		scrollToBottom();
		// Reaching the bottom asks for more. The second number is the count of entries held so
		// far: 12 here, then 32, then 47.
		assertEquals(Arrays.asList("getChatInfo:0,12"), Natives.calls);

		// While the twenty rows are not yet filled (up to 40 entries), the view is rebuilt from the top.
		ChatViewBridge.setChatData(page(13, 20), 8);
		assertEquals(range(1, 20), shownLogIds());
		// Rows still held locally are recycled downward, ten at a time.
		scrollToBottom();
		assertEquals(range(11, 30), shownLogIds());
		scrollToBottom();
		// Only 32 entries are held, so the second container shows 31 and 32 and hides the rest.
		assertEquals(range(21, 32), shownLogIds());
		scrollToBottom();
		assertEquals("getChatInfo:0,32", Natives.calls.get(1));

		// Past 40 entries the new page is appended by recycling.
		ChatViewBridge.setChatData(page(33, 15), 8);
		assertEquals(range(31, 42), shownLogIds());
		scrollToBottom();
		// The window stops at the last entry held, 47.
		assertEquals(range(33, 47), shownLogIds());
		scrollToBottom();
		assertEquals(Arrays.asList("getChatInfo:0,12", "getChatInfo:0,32", "getChatInfo:0,47"), Natives.calls);

		// An empty page: nothing more to ask for.
		ChatViewBridge.setChatData(page(0, 0), 8);
		scrollToBottom();
		// No fourth request follows the empty page.
		assertEquals(3, Natives.calls.size());
	}

	@Test
	public void aPageAfterTwentyShownEntriesFollowsBelow() {
		feed(tabs(true, false), page(1, 20), 8);
		scrollToBottom();
		assertEquals(Arrays.asList("getChatInfo:0,20"), Natives.calls);
		// With twenty entries already shown, the new page pushes the first ten out: 11 to 30.
		ChatViewBridge.setChatData(page(21, 20), 8);
		assertEquals(range(11, 30), shownLogIds());
	}

	@Test
	public void formEscapesTextAndRefusesEmptyText() {
		feed(tabs(true, false), page(1, 1), 8);
		ChatViewBridge.addFormView();
		chat.formView.textField.setText("a\"b\\");
		// a"b\ counts as 4 of the 100 allowed characters. The send escapes the quote and the
		// backslash with a backslash each.
		assertEquals("4/100", ((TextView) chat.formView.findViewById(R.id.textCount)).getText().toString());
		chat.formView.findViewById(R.id.commentSendBtn).performClick();
		// Empty text sends nothing and leaves a popup instead.
		chat.formView.textField.setText("");
		chat.formView.findViewById(R.id.commentSendBtn).performClick();
		assertEquals(Arrays.asList("sendChatComment:a\\\"b\\\\,,false"), Natives.calls);
		PopupView popup = last(PopupView.class);
		assertEquals("請輸入一個字以上的內容。", text(popup, R.id.popupMessage));

		// The recovery comment is sent only once confirmed.
		chat.formView.textField.setText("sorry");
		chat.formView.findViewById(R.id.sendRepairBtn).performClick();
		assertEquals(1, Natives.calls.size());
		PopupView confirm = last(PopupView.class);
		assertEquals("回復確認", text(confirm, R.id.popupTitle));
		confirm.findViewById(R.id.popupBtn).performClick();
		assertEquals("sendChatComment:sorry,,true", Natives.calls.get(1));
		// Confirming removes the popup and hides the form.
		assertNull(confirm.getParent());
		assertEquals(View.GONE, chat.formView.getVisibility());
	}

	@Test
	public void tabsAndSwitchButtonsFollowTheChatsInUse() {
		feed(tabs(true, false), page(1, 1), 8);
		View tab0 = chat.tabView.findViewById(R.id.tabBtn0);
		View tab5 = chat.tabView.findViewById(R.id.tabBtn5);
		// Tab 0 shows the current chat, so it is disabled. The helper tab is hidden because chat
		// 991 is not in use.
		assertFalse(tab0.isEnabled());
		assertEquals(View.GONE, chat.tabView.findViewById(R.id.tabBtn8).getVisibility());
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(chat.baseView.gotoClanChatBtn.getVisibility(),
				chat.baseView.gotoNormalChatBtn.getVisibility()));

		// The disabled current tab records nothing. Tab 5 asks for chat 9.
		tab0.performClick();
		tab5.performClick();
		assertEquals(Arrays.asList("getChatInfo:9,-1"), Natives.calls);
		ChatViewBridge.setChatData(page(1, 1), 9);
		// Once chat 9's data arrives, the enabled states swap and so do the two switch buttons.
		assertTrue(tab0.isEnabled());
		assertFalse(tab5.isEnabled());
		assertEquals(View.VISIBLE, chat.tabView.findViewById(R.id.clanChat).getVisibility());
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(chat.baseView.gotoClanChatBtn.getVisibility(),
				chat.baseView.gotoNormalChatBtn.getVisibility()));
		chat.baseView.gotoNormalChatBtn.performClick();
		assertEquals("gotoNormalChat", Natives.calls.get(1));

		ChatViewBridge.hideTabBtn();
		assertEquals(View.GONE, chat.tabView.getVisibility());
		// Hiding the tab column moves the base view to a left margin of 100.
		assertEquals(100, ((FrameLayout.LayoutParams) chat.baseView.getLayoutParams()).leftMargin);
	}

	@Test
	public void clanChatClosedHidesClanTabsAndSwitchButtons() {
		feed(tabs(false, true), page(1, 1), 8);
		assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(chat.baseView.gotoClanChatBtn.getVisibility(),
				chat.baseView.gotoNormalChatBtn.getVisibility()));
		assertEquals(View.VISIBLE, chat.tabView.findViewById(R.id.normalChat).getVisibility());
		assertEquals(View.GONE, chat.tabView.findViewById(R.id.clanChat).getVisibility());
		// With the clan chat out of use, its tab asks for nothing.
		chat.tabView.findViewById(R.id.tabBtn5).performClick();
		assertEquals(Arrays.asList(), Natives.calls);
	}

	@Test
	public void writeWhenMutedShowsTheServersMessage() {
		// With is_send false the form stays hidden, and the popup shows the server's
		// unsendable_message.
		feed(tabs(true, false), page(1, 1).replace("\"is_send\":true", "\"is_send\":false"), 8);
		chat.baseView.findViewById(R.id.writeBtn).performClick();
		assertEquals(View.GONE, chat.formView.getVisibility());
		assertEquals("Muted", text(last(PopupView.class), R.id.popupMessage));
	}

	@Test
	public void commentRowsLayOutByDispType() throws Exception {
		CommentView row = new CommentView(activity);
		// disp_type 1 puts the card at margin 660 and disables the name link. is_delete true shows
		// the delete button. The date shows as month/day and 24-hour time, followed by the log id
		// in brackets.
		row.setObj(new org.json.JSONObject(entry(12, 1, "", true)));
		assertEquals(660, ((FrameLayout.LayoutParams) row.cardImg.getLayoutParams()).leftMargin);
		assertFalse(row.userName.isEnabled());
		assertEquals(View.GONE, row.userNameLinkIcon.getVisibility());
		assertEquals(View.VISIBLE, row.commentDeleteBtn.getVisibility());
		assertEquals("comment 12", row.comment.getText().toString());
		assertEquals("3/10 15:07   [12]", row.date.getText().toString());

		// disp_type 0 with a stamp puts the card at 0 and the stamp at 380. The comment text is
		// empty even though the entry has one.
		row.setObj(new org.json.JSONObject(entry(13, 0, "3_5", false)));
		assertEquals(0, ((FrameLayout.LayoutParams) row.cardImg.getLayoutParams()).leftMargin);
		assertTrue(row.userName.isEnabled());
		assertEquals(View.VISIBLE, row.userNameLinkIcon.getVisibility());
		assertEquals(View.GONE, row.commentDeleteBtn.getVisibility());
		assertEquals(View.VISIBLE, row.stampImg.getVisibility());
		assertEquals(380, ((FrameLayout.LayoutParams) row.stampImg.getLayoutParams()).leftMargin);
		assertEquals("", row.comment.getText().toString());

		// The click is made after the bridge is fed. It asks for user 113, the user_id of log 13.
		feed(tabs(true, false), page(1, 1), 8);
		row.userName.performClick();
		assertEquals(Arrays.asList("getChatUserInfo:113"), Natives.calls);
	}

	@Test
	public void deleteAsksForConfirmationFirst() throws Exception {
		// A payload with only the log list. The first row of scrollInner1 holds log 7.
		feed(tabs(true, false), "{\"chat_log_list\":[" + entry(7, 0, "", true) + "]}", 8);
		CommentView row = (CommentView) chat.chatScrollView.scrollInner1.getChildAt(0);
		row.commentDeleteBtn.performClick();
		PopupView confirm = last(PopupView.class);
		assertEquals("刪除確認", text(confirm, R.id.popupTitle));
		// Closing the confirm popup records no call. Only its main button deletes.
		confirm.findViewById(R.id.popupCloseBtn).performClick();
		assertNull(confirm.getParent());
		row.commentDeleteBtn.performClick();
		last(PopupView.class).findViewById(R.id.popupBtn).performClick();
		assertEquals(Arrays.asList("deleteChatComment:7"), Natives.calls);
	}

	@Test
	public void errorPopupLinksToTheTopPageWhenAsked() {
		ChatViewBridge.errorPopup("Server error", true);
		PopupView popup = last(PopupView.class);
		assertEquals(Arrays.asList("錯誤", "Server error"),
				Arrays.asList(text(popup, R.id.popupTitle), text(popup, R.id.popupMessage)));
		// Closing the first popup records nothing. The second popup's button records a webLink
		// with an empty argument.
		popup.findViewById(R.id.popupCloseBtn).performClick();
		ChatViewBridge.errorPopup("Busy", false);
		last(PopupView.class).findViewById(R.id.popupBtn).performClick();
		assertEquals(Arrays.asList("webLink:"), Natives.calls);
	}

	@Test
	public void stampsShowPerGroupAndSendTheTappedOne() {
		feed(tabs(true, false), page(1, 1), 8);
		ChatViewBridge.showStampArea("{\"stamp_list\":[{\"group_id\":3,\"stamp_id_list\":[1,2]},"
				+ "{\"group_id\":4,\"stamp_id_list\":[1,2,3]}]}");
		StampView stamps = chat.stampView;
		ViewGroup thumbs = stamps.findViewById(R.id.stampThumWrap);
		// The first group's two stamps are shown first.
		assertEquals(3, thumbs.getChildCount());
		assertEquals(2, stamps.stampWrap.getChildCount());
		stamps.stampWrap.getChildAt(1).performClick();
		thumbs.getChildAt(1).performClick();
		// Thumb 1 selects group 4, whose three stamps replace the two. A stamp is sent with its
		// group id padded to four digits: 3 becomes 0003.
		assertEquals(3, stamps.stampWrap.getChildCount());
		stamps.stampWrap.getChildAt(2).performClick();
		assertEquals(Arrays.asList("sendChatComment:,0003_1,false", "sendChatComment:,0004_2,false"), Natives.calls);

		stamps.findViewById(R.id.stampCloseBtn).performClick();
		assertEquals(View.GONE, stamps.getVisibility());
		// Called without a payload, it only shows the existing area again.
		ChatViewBridge.showStampArea();
		assertEquals(View.VISIBLE, stamps.getVisibility());
	}

	static String userInfo(int officer, String knightsUrl) {
		return "{\"user_id\":321,\"profile_url\":\"http://x/profile/321\",\"knights_url\":\"" + knightsUrl
				+ "\",\"user_rank\":50,\"user_name\":\"Alice\",\"knights_name\":\"Blue\",\"knights_party_rank\":3,"
				+ "\"quest_party_rank\":4,\"battle_num\":10,\"win_num\":7,\"gvg_score\":1200,\"last_login\":\"today\","
				+ "\"knights_officer\":" + officer + "}";
	}

	@Test
	public void userInfoShowsTheGuildAndBlocksAfterConfirmation() {
		// With a knights_url the guild image is loaded and the clan name links to it. The detail
		// button links to profile_url.
		ChatViewBridge.showUserInfoArea(userInfo(1, "http://x/knights/1"));
		UserInfoView info = chat.userInfoView;
		assertEquals(Arrays.asList("rank:50", "Alice", "10戦7勝"),
				Arrays.asList(info.rank.getText().toString(), info.userName.getText().toString(), info.battleHistory.getText().toString()));
		assertEquals(View.VISIBLE, info.guildImg.getVisibility());
		assertNotNull(((android.graphics.drawable.BitmapDrawable) info.guildImg.getDrawable()).getBitmap());
		info.clanName.performClick();
		info.findViewById(R.id.showDetailBtn).performClick();

		// Block hides the info view and asks for confirmation, naming the user. Yes records
		// userBlock with the user_id.
		info.findViewById(R.id.blockBtn).performClick();
		assertEquals(View.GONE, info.getVisibility());
		BlockConfPopupView confirm = last(BlockConfPopupView.class);
		assertTrue(text(confirm, R.id.popupMessage).contains("【Alice】"));
		confirm.findViewById(R.id.yesBtn).performClick();
		assertNull(confirm.getParent());
		assertEquals(Arrays.asList("webLink:http://x/knights/1", "webLink:http://x/profile/321", "userBlock:321"), Natives.calls);

		// With an empty knights_url the guild image is hidden, and clicking the clan name records
		// nothing.
		ChatViewBridge.showUserInfoArea(userInfo(2, ""));
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(View.GONE, info.guildImg.getVisibility());
		info.clanName.performClick();
		assertEquals(3, Natives.calls.size());
	}

	@Test
	public void loadingOverlayBlocksButtonsAndTheBackKey() {
		// With the web view showing, the loading overlay is up. Both the back key and the close
		// button record nothing.
		WebViewHelper.create(960, 720);
		WebViewHelper.setVisible(true);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(ChatViewBridge.isLoadingVisible());
		activity.dispatchKeyEvent(back);
		chat.baseView.findViewById(R.id.chatCloseBtn).performClick();
		assertEquals(Arrays.asList(), Natives.calls);

		// hideLoading detaches the overlay, and the back key then reports chatClose. showLoading
		// attaches it again.
		ChatViewBridge.hideLoading();
		assertNull(chat.loadingView.getParent());
		activity.dispatchKeyEvent(back);
		assertEquals(Arrays.asList("chatClose"), Natives.calls);
		ChatViewBridge.showLoading();
		assertTrue(ChatViewBridge.isLoadingVisible());
		assertNotNull(chat.loadingView.getParent());
		WebViewHelper.remove();
	}
}
