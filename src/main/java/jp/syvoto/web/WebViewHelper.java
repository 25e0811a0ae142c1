/*
 * Manages one web view centred in a shared FrameLayout and relays its events to native code.
 * Commands are each posted to the UI thread. The underscore-prefixed callbacks forward to native
 * methods, and the finish, fail and script callbacks pass through the activity's runOnGLThread.
 * The constructor must run first, and create must run before any command that uses the stored
 * view.
 */
package jp.syvoto.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import jp.syvoto.AppActivity;

public class WebViewHelper
{
	static private AppActivity sAppActivity = null;
	static private FrameLayout sFrameLayout = null;
	static private WebViewImpl sWebView	= null;

	public WebViewHelper(AppActivity activity, FrameLayout frameLayout)
	{
		sAppActivity = activity;
		sFrameLayout = frameLayout;
	}

	static public void create(final float width, final float height)
	{
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sWebView = new WebViewImpl(sAppActivity);

				int w, h;

				// Fits a 16:9 box inside the given size: 2000x1000 (ratio 0.5) gives 1777x1000,
				// and 1000x800 gives 1000x562.
				if ((height/width) < 0.5625f)
				{
					w = (int)(height*16.0f/9.0f);
					h = (int)height;
				}
				else
				{
					w = (int)width;
					h = (int)(width*9.0f/16.0f);
				}

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					w, h, Gravity.CENTER);

				sFrameLayout.addView(sWebView, layoutParams);
			}
		});
	}

	static public void remove()
	{
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is destroyed after it leaves the layout, and the field is cleared so
				// isVisible then reports false.
				sFrameLayout.removeView(sWebView);

				sWebView.destroy();

				sWebView = null;
			}
		});
	}

	static public void setVisible(final boolean visible)
	{
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (visible) {
					sWebView.resumeTimers();
					sWebView.setVisibility(View.VISIBLE);
					sWebView.requestFocus();
				} else {
					// Focus moves to the GL view before hiding. Loading about:blank replaces the
					// current page, and pauseTimers pauses timers for every web view in the
					// process until setVisible(true) resumes them.
					sAppActivity.getGLSurfaceView().requestFocus();
					sWebView.setVisibility(View.GONE);
					sWebView.loadUrl("about:blank");
					sWebView.pauseTimers();
				}
			}
		});
	}

	static public void setTouchEnable(final boolean enable)
	{
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sWebView.setTouchEnable(enable);
			}
		});
	}

	static public void loadUrl(final String url)
	{
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				sWebView.loadUrl(url);
			}
		});
	}

	static public void loadFile(final String path)
	{
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				sWebView.loadUrl(path);
			}
		});
	}

	static public void stopLoading()
	{
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				sWebView.stopLoading();
			}
		});
	}

	static public void loadHtmlString(final String string, final String baseUrl)
	{
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// baseUrl also serves as the history URL.
				sWebView.loadDataWithBaseURL(baseUrl, string, "text/html", "UTF-8", baseUrl);
			}
		});
	}

	static public void evaluateJS(final String js)
	{
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// From API 19 the script runs through evaluateJavascript with no result callback.
				// Older versions wrap it in an immediately invoked function inside a javascript:
				// URL.
				if (Build.VERSION.SDK_INT >= 19){
					sWebView.evaluateJavascript(js, null);
				}
				else
				{
					sWebView.loadUrl("javascript:(function(){" + js + "})()");
				}
			}
		});
	}

	static public void clearCache()
	{
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				sWebView.clearCache(true);
			}
		});
	}

	public static boolean _shouldStartLoading(String url)
	{
		// Returns the inverse of the native answer.
		return !shouldStartLoading(url);
	}

	public static void _didFinishLoading(final String url)
	{
		sAppActivity.runOnGLThread(
			new Runnable() {
				@Override
				public void run() {
					didFinishLoading(url);
				}
			}
		);
	}

	public static void _didFailLoading(final String url, final int errorCode)
	{
		sAppActivity.runOnGLThread(
			new Runnable() {
				@Override
				public void run() {
					didFailLoading(url, errorCode);
				}
			}
		);
	}

	public static void _onJsCallback(final String message)
	{
		sAppActivity.runOnGLThread(
			new Runnable() {
				@Override
				public void run() {
					onJsCallback(message);
				}
			}
		);
	}

	public void onBackKeyDown()
	{
		// Does nothing unless the web view is visible. On a URL containing top/TopPage, a
		// confirmation dialog opens; its positive button finishes the activity and ends the
		// process, and its negative button only dismisses it. Any other page runs
		// popupCloseAll_historyBack() in the page.
		if ( sWebView.getVisibility() == View.VISIBLE )
		{
			String	url = sWebView.getUrl();
			String	compareString = "top/TopPage";
			boolean isTopPage = false;
			if ( url != null && url.contains( compareString ))
			{
				isTopPage = true;
			}
			if (isTopPage)
			{
				/* トップページなら明示的に終了 */
				new AlertDialog.Builder( sAppActivity ).setTitle("退出遊戲").setMessage("確定要退出遊戲嗎？")
				.setPositiveButton("是", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dlg, int i)
					{
						sAppActivity.finish();
						System.exit(0);
					}
				} )
				.setNegativeButton("否", null)
				.show();
			}
			else
			{
				evaluateJS( "popupCloseAll_historyBack();" );
			}
		}
	}

	public boolean isVisible() {
		// Null-checked, so it reports false before create and after remove.
		return (sWebView != null && sWebView.getVisibility() == View.VISIBLE);
	}

	static private native boolean shouldStartLoading(String url); 
	static private native void didFinishLoading(String url);
	static private native void didFailLoading(String url, int error);
	static private native void onJsCallback(String message);
}
