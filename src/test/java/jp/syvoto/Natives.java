/*
 * Replaces the game's native entry points through Robolectric shadows, so each call the app makes
 * into the game is appended to one static list that tests compare against. Tests then assert on
 * that list in call order. AppTestBase clears the list and resets shouldStartLoading before each
 * test. The few methods that return a value give fixed answers.
 */
package jp.syvoto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import jp.syvoto.bridge.LbBridge;
import jp.syvoto.bridge.NativeWindowHelper;
import jp.syvoto.bridge.RewardDataHelper;
import jp.syvoto.config.UserIdHelper;
import jp.syvoto.legion.chat.ChatViewBridge;
import jp.syvoto.purchase.PurchaseHelper;
import jp.syvoto.web.WebViewHelper;

/**
 * Shadows of the game's native methods (the native library is not built): each call is recorded
 * as "name:args" in calls.
 */
public class Natives {
	/**
	 * The list is static, so it keeps every call since the last clear. Tests that build a second
	 * activity see that activity's calls appended to the first one's.
	 */
	public static final List<String> calls = new ArrayList<String>();
	/** What the game answers to WebViewHelper.shouldStartLoading. */
	public static boolean shouldStartLoading = true;

	/**
	 * Builds the recorded entry. The name is followed by ":" and the arguments are joined with
	 * ",". For example, call("getChatInfo", 3, 7) gives "getChatInfo:3,7" and call("send") gives
	 * just "send". An argument that itself contains a comma cannot be told apart from two
	 * arguments.
	 */
	static void call(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name);
		for (int i = 0; i < args.length; i++) {
			sb.append(i == 0 ? ":" : ",").append(args[i]);
		}
		calls.add(sb.toString());
	}

	@Implements(RewardDataHelper.class)
	public static class Reward {
		@Implementation protected static void add(String data) { call("add", data); }
		@Implementation protected static void send() { call("send"); }
	}

	@Implements(LbBridge.class)
	public static class Bridge {
		@Implementation protected void saveMessage(String message) { call("saveMessage", message); }
		/**
		 * Only the length of the image is recorded, which keeps the list short. Tests check just
		 * the "setBase64Image:" prefix.
		 */
		@Implementation protected void setBase64Image(String image) { call("setBase64Image", image.length()); }
		@Implementation protected void touchBackBtn() { call("touchBackBtn"); }
		@Implementation protected void GoogleLoginSucceed(String id, String token) { call("GoogleLoginSucceed", id, token); }
	}

	@Implements(WebViewHelper.class)
	public static class Web {
		/**
		 * Records the URL and returns whatever the test set in shouldStartLoading, so a test can
		 * make the game refuse a page.
		 */
		@Implementation protected static boolean shouldStartLoading(String url) { call("shouldStartLoading", url); return shouldStartLoading; }
		@Implementation protected static void didFinishLoading(String url) { call("didFinishLoading", url); }
		@Implementation protected static void didFailLoading(String url, int error) { call("didFailLoading", url, error); }
		@Implementation protected static void onJsCallback(String message) { call("onJsCallback", message); }
	}

	@Implements(NativeWindowHelper.class)
	public static class Window {
		@Implementation protected static void onButtonWithIndex(int index) { call("onButtonWithIndex", index); }
	}

	@Implements(PurchaseHelper.class)
	public static class Purchase {
		@Implementation protected static void onFinish() { call("onFinish"); }
		@Implementation protected static void onReceipt(String receipt, String sku) { call("onReceipt", receipt, sku); }
		@Implementation protected static void onError(String message) { call("onError", message); }
	}

	@Implements(UserIdHelper.class)
	public static class UserId {
		/**
		 * The fixed value lets a test tell an id that came from the game apart from one read out
		 * of files.
		 */
		@Implementation protected static String get() { call("get"); return "native-user"; }
	}

	@Implements(ChatViewBridge.class)
	public static class Chat {
		/**
		 * Sound playback is left out of the list on purpose, so chat tests can compare calls
		 * without sound effects mixed in.
		 */
		@Implementation protected static void sePlay(String name) { }
		@Implementation protected static void gotoClanChat() { call("gotoClanChat"); }
		@Implementation protected static void gotoNormalChat() { call("gotoNormalChat"); }
		@Implementation protected static void getStampInfo() { call("getStampInfo"); }
		@Implementation protected static void sendChatComment(String text, String stamp, boolean recovery) { call("sendChatComment", text, stamp, recovery); }
		@Implementation protected static void deleteChatComment(int id) { call("deleteChatComment", id); }
		@Implementation protected static void getChatUserInfo(int id) { call("getChatUserInfo", id); }
		@Implementation protected static void userBlock(int id) { call("userBlock", id); }
		@Implementation protected static void getChatInfo(int value, int id) { call("getChatInfo", value, id); }
		@Implementation protected static void chatClose() { call("chatClose"); }
		@Implementation protected static void webLink(String url) { call("webLink", url); }
	}
}
