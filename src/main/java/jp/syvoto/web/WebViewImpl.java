package jp.syvoto.web;

import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.CountDownLatch;

import jp.syvoto.AppActivity;

/**
 * The game's web view. Before a URL loads, the game is asked on the GL thread; page finished,
 * page failed and page script messages (NativeBridge.postMessage) are handed on to WebViewHelper.
 */
public class WebViewImpl extends WebView
{
	private boolean mTouchEnable = true;

	public WebViewImpl(final AppActivity activity)
	{
		super(activity);

		// AppActivity.capture finds the view by this tag.
		setTag("WebViewImpl");
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void postMessage(String message) {
				WebViewHelper._onJsCallback(message);
			}
		}, "NativeBridge");

		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CountDownLatch latch = new CountDownLatch(1);
				boolean[] result = new boolean[] { true };
				activity.runOnGLThread(new ShouldStartLoadingWorker(latch, result, url));
				try {
					latch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return result[0];
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				WebViewHelper._didFinishLoading(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				WebViewHelper._didFailLoading(failingUrl, errorCode);
			}
		});
	}

	/**
	 * While disabled, touches pass through to the views below.
	 */
	public void setTouchEnable(boolean enable)
	{
		mTouchEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		return mTouchEnable && super.dispatchTouchEvent(event);
	}
}
