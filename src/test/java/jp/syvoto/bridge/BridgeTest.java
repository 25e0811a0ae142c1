/*
 * Drives LbBridge, UserIdHelper, WebHeaderHelper and the activity's link, permission and result
 * handling on a started app. Each effect is checked where Robolectric exposes it: calls in
 * Natives.calls, started intents, the clipboard, window flags, files, log lines, and a content
 * provider registered for the media store. Every test begins from AppTestBase's new activity with
 * an empty call list, so expected lists hold only calls made within that test.
 */
package jp.syvoto.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.syvoto.AppActivity;
import jp.syvoto.AppTestBase;
import jp.syvoto.Natives;
import jp.syvoto.config.UserIdHelper;
import jp.syvoto.permission.PermissionHelper;
import jp.syvoto.web.WebHeaderHelper;
import jp.syvoto.web.WebViewHelper;

public class BridgeTest extends AppTestBase {

	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	private static String md5(String s) throws Exception {
		// "%032x" keeps leading zeros that BigInteger would drop, so a digest that starts with two
		// zero bytes still gives 32 hex digits rather than 28.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
	}

	@Test
	public void rewardLinkReachesTheGameOnce() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("legion://reward/get?code=abc&n=1"));
		ActivityController<AppActivity> linked = Robolectric.buildActivity(AppActivity.class, link).setup();
		assertEquals(Arrays.asList("add:legion:code=abc&n=1", "send"), Natives.calls);
		linked.pause().resume();
		// Pausing and resuming must not hand the same link to the game a second time.
		assertEquals(2, Natives.calls.size());

		linked.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("legion://reward?x=2")));
		assertEquals(Arrays.asList("add:legion:code=abc&n=1", "send", "add:legion:x=2", "send"), Natives.calls);
	}

	@Test
	public void linksWithoutSchemeOrQueryAreIgnored() {
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("legion://reward/get")));
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("reward?code=1")));
		// A link with no query, and a link with no scheme, are both dropped before anything
		// reaches the game.
		assertEquals(Arrays.asList(), Natives.calls);
	}

	@Test
	public void gameBridgeServesTheGame() throws Exception {
		assertEquals(Build.MODEL, LbBridge.getDeviceName());
		assertEquals("3.4.9", LbBridge.getClientVersion());

		LbBridge.copyToClipboard("friend-code");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("friend-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		LbBridge.openBrowserWithUrl("http://127.0.0.1/help");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Arrays.asList(Intent.ACTION_VIEW, "http://127.0.0.1/help"),
				Arrays.asList(browser.getAction(), browser.getDataString()));

		LbBridge.SetAliasUIDToSettingTemp("alias-1");
		LbBridge.SetEmailMd5ToSettingTemp("md5-1");
		LbBridge.SetADIDToSettingTemp("adid-1");
		assertEquals("alias-1", activity.getSettingUtils().getAliasUID());
		assertEquals("md5-1", activity.getSettingUtils().getString("EMAIL_MD5", null));
		assertEquals("adid-1", activity.getSettingUtils().getString("AD_ID", null));
		String adid = LbBridge.GetADIDFromDevice();
		// 36 characters is the length of a hyphenated UUID string, and the second call must return
		// the same value.
		assertEquals(36, adid.length());
		assertEquals(adid, LbBridge.GetADIDFromDevice());

		LbBridge.setSleepOpetion(false);
		// Passing false to setSleepOpetion keeps the screen on, and passing true clears that flag
		// again.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		LbBridge.setSleepOpetion(true);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		assertEquals(Environment.getExternalStorageDirectory().getPath() + "/", LbBridge.getExternalStoragePath());
		File download = new File(activity.getFilesDir(), "dl/");
		new File(download, "package/native/common").mkdirs();
		new FileWriter(new File(download, "package/native/common/extra.png")).close();
		// The second argument is the download folder with a trailing slash.
		String names = LbBridge.loadFileName("package/native/common", download.getPath() + "/");
		assertTrue(names, names.startsWith("extra.png,"));
		// The list is expected to start with the file written here and to end with
		// loading_run08.png, which this test does not write.
		assertTrue(names, names.endsWith(",loading_run08.png"));
	}

	@Test
	public void openLineAppFallsBackToTheStorePage() {
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=jp.naver.line.android")), browser);
		LbBridge.openLineApp("line://msg/text/hi");
		assertEquals("https://play.google.com/store/apps/details?id=jp.naver.line.android",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void keychainRoundTripAndMissingKey() {
		LbBridge.setStringToKeyChain("KEY_TEST", "value-1");
		assertEquals("value-1", LbBridge.getStringFromKeyChain("KEY_TEST", ""));
		// A key that was never stored returns the default passed in.
		assertEquals("x", LbBridge.getStringFromKeyChain("KEY_MISSING", "x"));
	}

	@Test
	public void receiptLogKeepsOnlyPurchasesBeforeTheCutOff() {
		assertTrue(LbBridge.saveReceiptLog("shop", "info", "{\"purchaseTime\":1504191599000}"));
		// The cut-off lies between these two purchase times, which are one millisecond apart. Text
		// that is not JSON is refused as well.
		assertFalse(LbBridge.saveReceiptLog("shop", "info", "{\"purchaseTime\":1504191600000}"));
		assertFalse(LbBridge.saveReceiptLog("shop", "info", "not json"));
		// Only the accepted entry reaches the game. The receipt is nested as a JSON object, not as
		// a quoted string.
		assertEquals(Arrays.asList("saveMessage:{\"logPlace\":\"shop\",\"info\":\"info\",\"receipt\":{\"purchaseTime\":1504191599000}}"),
				Natives.calls);
	}

	@Test
	public void captureSendsTheWebViewPictureAndSavesIt() {
		WebViewHelper.create(960, 720);
		// Running the main looper lets the posted view creation happen, and SizedWebView gives the
		// view its 960x720 frame, so there is something to draw.
		shadowOf(Looper.getMainLooper()).idle();
		LegacyMediaStore media = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		assertTrue(LbBridge.capture("shot.jpg"));
		assertTrue(Natives.calls.get(0).startsWith("setBase64Image:"));
		// The picture is written under the public Pictures folder, in Hortensia/, with the name
		// passed to capture.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hortensia/shot.jpg");
		assertTrue(file.length() > 0);
		assertEquals(Arrays.asList("image/jpeg", file.getAbsolutePath()),
				Arrays.asList(media.inserted.getAsString("mime_type"), media.inserted.getAsString("_data")));
		// Removes the web view so it does not carry over into later use of the activity.
		WebViewHelper.remove();
	}

	/** A device's media store for an app that targets SDK 25, which may still name the file (_data). */
	public static class LegacyMediaStore extends ContentProvider {
		/**
		 * Keeps only the values from the most recent insert, which is all the capture test reads.
		 */
		ContentValues inserted;

		@Override public boolean onCreate() { return true; }
		/**
		 * Returns the given uri with "/1" appended, so the caller receives a non-null row uri.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { inserted = values; return Uri.withAppendedPath(uri, "1"); }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void playGamesSignsInWithTheDevicesAccount() throws Exception {
		LbBridge.googleConnect();
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		// With no account on the device, connecting starts an add-account screen with the sign-in
		// request code.
		assertEquals(Arrays.asList(Settings.ACTION_ADD_ACCOUNT, 10001),
				Arrays.asList(signIn.intent.getAction(), signIn.requestCode));

		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
		// After an account exists, a successful result for that request makes the game receive the
		// login. The second value is the MD5 of the account name.
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		String login = Natives.calls.get(0);
		assertTrue(login, login.startsWith("GoogleLoginSucceed:g"));
		assertTrue(login, login.endsWith("," + md5("player@example.com")));

		LbBridge.googleUnlockAchievement("first_win");
		LbBridge.googleConnect();
		ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10003, achievements.requestCode);
		// The second connect, made while already connected, opens the achievements screen. The
		// unlocked id is listed in its "unlocked" extra.
		assertEquals(Arrays.asList("first_win"), achievements.intent.getStringArrayListExtra("unlocked"));

		LbBridge.googleSignout();
		LbBridge.googleAuthorize();
		// Signing out and authorizing again sends the same id and hash a second time.
		assertEquals(login, Natives.calls.get(1));
	}

	@Test
	public void mailMd5IsPaddedTo32Digits() throws Exception {
		// Its MD5 starts with two zero digits.
		assertEquals("00c83ebab0de5213e371be5621b32e56", activity.MailInMd5("user103@example.com"));
	}

	@Test
	public void analyticsEventsReachFacebookAndFirebase() {
		// Earlier log lines from launch are cleared, so index 0 of each tag is the first event
		// sent here.
		ShadowLog.clear();
		LbBridge.Start_Firebase();
		LbBridge.completeTutorial_EventLog();
		LbBridge.enterGuildBattle_EventLog();
		LbBridge.purchased_EventLog(1, "order-1", "gem_100", "USD", 1.99);
		LbBridge.addedPaymentInfo_EventLog(false);
		String pkg = activity.getPackageName();
		List<String> firebase = logs("FirebaseAnalytics");
		assertEquals(pkg + " logEvent app_open null", firebase.get(0));
		assertEquals(pkg + " logEvent tutorial_complete null", firebase.get(1));
		assertEquals(pkg + " logEvent ENTER_GUILD_BATTLE null", firebase.get(2));
		// The purchase bundle's key order is not fixed, so only the transaction id is matched.
		assertTrue(firebase.get(3), firebase.get(3).matches(".*ecommerce_purchase Bundle\\[\\{.*transaction_id=order-1.*"));
		assertEquals(pkg + " logEvent ADDED_PAYMENT_INFO Bundle[{Result=Failed}]", firebase.get(4));
		List<String> facebook = logs("AppEventsLogger");
		// AppEventsLogger receives no app_open event, so its list is one entry shorter than
		// Firebase's, and index 0 is the tutorial event.
		assertTrue(facebook.get(0), facebook.get(0).contains("logEvent fb_mobile_tutorial_completion"));
		assertEquals(pkg + " logEvent ENTER_GUILD_BATTLE null", facebook.get(1));
		assertTrue(facebook.get(2), facebook.get(2).contains("logPurchase 1.99 USD"));
		// Passing false to addedPaymentInfo_EventLog is logged as Result=Failed on one side and
		// fb_success=0 on the other.
		assertTrue(facebook.get(3), facebook.get(3).contains("fb_success=0"));
	}

	@Test
	public void userIdHelperFiles() {
		String id = UserIdHelper.create();
		assertEquals(36, id.length());
		// Each create returns a new 36-character id.
		assertNotEquals(id, UserIdHelper.create());
		UserIdHelper.saveExternalFile("USER_ID_TEST", id);
		assertEquals(id, UserIdHelper.loadExternalFile("USER_ID_TEST"));
		// A missing external file reads as "", not null.
		assertEquals("", UserIdHelper.loadExternalFile("USER_ID_MISSING"));
		UserIdHelper.saveLocalFile("user_id", id);
		assertEquals(id, UserIdHelper.loadLocalFile("user_id"));
	}

	@Test
	public void userIdFromTheGameOnlyWithStoragePermission() {
		// Without the storage grant, _get returns "" and the native get is not called, because
		// Natives.calls stays empty until the grant.
		assertEquals("", UserIdHelper._get());
		assertFalse(LbBridge.hasPermission());
		// The grant reaches PermissionHelper only because the activity forwards its permission
		// result.
		activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE,
				new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(LbBridge.hasPermission());
		assertEquals("native-user", UserIdHelper._get());
		// Exactly one native lookup happens, and it happens after the grant.
		assertEquals(Arrays.asList("get"), Natives.calls);
	}

	@Test
	public void webHeadersDescribeTheDevice() {
		assertEquals("3.4.9", WebHeaderHelper.getAppVersion());
		assertEquals(Build.VERSION.RELEASE, WebHeaderHelper.getOsVersion());
		assertEquals(Build.MODEL, WebHeaderHelper.getModelName());
		// 960x720 at 160 dpi: the width scales more, 160 * 1280 / 960.
		assertEquals("213", WebHeaderHelper.getDPI());
	}

	@Test
	@Config(qualifiers = "w2400dp-h1080dp-land-mdpi")
	public void dpiUsesTheHeightOnWideScreens() {
		// Expected value: 160 * 720 / 1080 = 106.67, truncated to 106. The width would give only
		// 160 * 1280 / 2400 = 85.33.
		assertEquals("106", WebHeaderHelper.getDPI());
	}
}
