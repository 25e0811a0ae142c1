/*
 * Robolectric tests for the helpers the game calls to drive an Android web view, a loading
 * animation and native alert dialogs. Each web test creates the view with WebViewHelper.create,
 * finds it by its "WebViewImpl" tag, drives it through the static helper calls and checks the
 * result through the Robolectric shadow. Calls back into the game are checked through the ordered
 * Natives.calls record, and the game's answer to a URL check comes from
 * Natives.shouldStartLoading. Dialog button clicks need the main looper idled before their effects
 * are checked. Tests that create a web view end with WebViewHelper.remove.
 */
package jp.syvoto.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;

import jp.syvoto.AppActivity;
import jp.syvoto.AppTestBase;
import jp.syvoto.Natives;
import jp.syvoto.bridge.NativeWindowHelper;

public class WebTest extends AppTestBase {

	/**
	 * Searches the whole decor view by tag, so it gives null once the view has been removed.
	 */
	private WebViewImpl webView() {
		return (WebViewImpl) activity.getWindow().getDecorView().findViewWithTag("WebViewImpl");
	}

	/**
	 * Only an ACTION_DOWN is sent, so every back-key effect asserted below comes from the down
	 * event alone.
	 */
	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void webViewHelperDrivesTheGamesWebView() throws Exception {
		WebViewHelper.create(960, 720);
		WebViewImpl view = webView();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		// 960x720 is narrower than 16:9, so the width limits the box: 960 wide and 960*9/16 = 540
		// high, centred.
		assertEquals(Arrays.asList(960, 540, Gravity.CENTER), Arrays.asList(lp.width, lp.height, lp.gravity));

		WebViewHelper.setVisible(true);
		assertEquals(View.VISIBLE, view.getVisibility());
		ShadowWebView shadow = shadowOf(view);
		WebViewHelper.loadUrl("http://127.0.0.1/legion/top/TopPage");
		assertEquals("http://127.0.0.1/legion/top/TopPage", shadow.getLastLoadedUrl());
		WebViewHelper.loadFile("file:///android_asset/index.html");
		assertEquals("file:///android_asset/index.html", shadow.getLastLoadedUrl());
		WebViewHelper.loadHtmlString("<p>hi</p>", "http://base/");
		assertEquals("<p>hi</p>", shadow.getLastLoadDataWithBaseURL().data);
		WebViewHelper.evaluateJS("a();");
		assertEquals("a();", shadow.getLastEvaluatedJavascript());
		WebViewHelper.stopLoading();
		WebViewHelper.clearCache();
		assertTrue(shadow.wasClearCacheCalled());

		// The page callbacks reach the game on the GL thread.
		WebViewClient client = shadow.getWebViewClient();
		// The client callbacks are called directly, and each one appears in Natives.calls in
		// order; a failure is recorded as URL then error code, here -2.
		client.onPageFinished(view, "http://x/a");
		client.onReceivedError(view, -2, "lost", "http://x/b");
		// getJavascriptInterface returns a plain Object, so postMessage is reached by reflection.
		Object bridge = shadow.getJavascriptInterface("NativeBridge");
		bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, "hello");
		assertEquals(Arrays.asList("didFinishLoading:http://x/a", "didFailLoading:http://x/b,-2", "onJsCallback:hello"),
				Natives.calls);

		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
		// With touch disabled, the down event is not consumed and dispatchTouchEvent returns
		// false.
		WebViewHelper.setTouchEnable(false);
		assertFalse(view.dispatchTouchEvent(down));

		WebViewHelper.setVisible(false);
		assertEquals(View.GONE, view.getVisibility());
		// Hiding the view also loads about:blank, as the shadow's last loaded URL shows.
		assertEquals("about:blank", shadow.getLastLoadedUrl());
		WebViewHelper.remove();
		assertNull(webView());
		assertTrue(shadow.wasDestroyCalled());
	}

	@Test
	public void createFitsSixteenByNineCentred() {
		WebViewHelper.create(1280, 600);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView().getLayoutParams();
		// 1280x600 is wider than 16:9, so the height limits the box: 600*16/9 = 1066.67, truncated
		// to 1066 wide.
		assertEquals(Arrays.asList(1066, 600), Arrays.asList(lp.width, lp.height));
		WebViewHelper.remove();
	}

	@Test
	public void shouldOverrideUrlLoadingIsTheNegationOfTheGamesAnswer() {
		WebViewHelper.create(960, 720);
		WebViewImpl view = webView();
		WebViewClient client = shadowOf(view).getWebViewClient();
		Natives.shouldStartLoading = true;
		// The client returns the negation of the game's answer, so true from the game lets the
		// page load.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://x/go"));
		Natives.shouldStartLoading = false;
		assertTrue(client.shouldOverrideUrlLoading(view, "http://x/stop"));
		assertEquals(Arrays.asList("shouldStartLoading:http://x/go", "shouldStartLoading:http://x/stop"), Natives.calls);
		WebViewHelper.remove();
	}

	@Test
	public void backKeyGoesToTheGameTheExitDialogOrThePage() {
		WebViewHelper.create(960, 720);
		// Shown before any page has loaded: the page is asked to go back.
		WebViewHelper.setVisible(true);
		back();
		// With nothing loaded yet, a visible view passes the back key to the page as this script.
		assertEquals("popupCloseAll_historyBack();", shadowOf(webView()).getLastEvaluatedJavascript());
		WebViewHelper.setVisible(false);
		back();
		// Only one call is recorded, so the earlier back press on the visible view sent nothing to
		// the game; a hidden view sends touchBackBtn.
		assertEquals(Arrays.asList("touchBackBtn"), Natives.calls);

		WebViewHelper.setVisible(true);
		WebViewHelper.loadUrl("http://x/legion/mypage/MyPage");
		back();
		assertEquals("popupCloseAll_historyBack();", shadowOf(webView()).getLastEvaluatedJavascript());
		// A page that is not the top page gets the script and no exit dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The query string does not matter; this URL still counts as the top page and opens the
		// exit dialog.
		WebViewHelper.loadUrl("http://x/legion/top/TopPage?x=1");
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("退出遊戲", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main looper's queued work so the button's effect is visible before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The single call is still touchBackBtn, so the negative button only closes the dialog and
		// tells the game nothing.
		assertEquals(1, Natives.calls.size());
		WebViewHelper.remove();
	}

	@Test
	public void loadingAnimationShowsAndHidesFramesSizedByScale() throws Exception {
		// The loading view is added as the last child of the frame that holds the GL surface view.
		ViewGroup frame = (ViewGroup) activity.getGLSurfaceView().getParent();
		LoadingViewHelper.create(960, 720, 2.0f);
		LoadingViewImpl view = (LoadingViewImpl) frame.getChildAt(frame.getChildCount() - 1);
		// The loading view starts hidden after create.
		assertEquals(View.GONE, view.getVisibility());
		LoadingViewHelper.show();
		assertEquals(View.VISIBLE, view.getVisibility());
		LoadingViewHelper.hide();
		assertEquals(View.GONE, view.getVisibility());

		// The frame bitmaps are private, so reflection reads them; with scale 2.0 each one is 72
		// by 72.
		Field f = LoadingViewImpl.class.getDeclaredField("mBitmaps");
		f.setAccessible(true);
		Bitmap[] frames = (Bitmap[]) f.get(view);
		for (Bitmap b : frames) {
			assertEquals(Arrays.asList(72, 72), Arrays.asList(b.getWidth(), b.getHeight()));
		}
		// Each frame puts its dot elsewhere.
		assertTrue(!frames[0].sameAs(frames[1]));

		LoadingViewHelper.remove();
		assertNull(view.getParent());
	}

	@Test
	public void nativeDialogsReturnThePressedButtonsIndex() {
		NativeWindowHelper.show("Title", "One button", "OK");
		AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OK", one.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// A second show while a dialog is open is dropped, leaving one shown dialog.
		NativeWindowHelper.show("Title", "ignored while one is open", "OK");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		one.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		NativeWindowHelper.show("Title", "Two buttons", "No", "Yes");
		AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
		// With two labels, the second ("Yes") goes on the negative button, and pressing it reports
		// index 1; the positive "No" reports 0, so the index is the label's position in the call.
		assertEquals("Yes", two.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		two.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NativeWindowHelper.show("Title", "Two buttons", "No", "Yes");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onButtonWithIndex:0", "onButtonWithIndex:1", "onButtonWithIndex:0"), Natives.calls);
	}
}
