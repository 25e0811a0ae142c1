/*
 * Fetches a page with a GET request carrying the game's identification and device headers, then
 * shows the response HTML in a WebView. execute builds the connection and hands it to the
 * inherited execute; the HandlerImpl given to the superclass receives the LoadedInfo, or null.
 * HandlerImpl posts to the WebView's thread to display the page or report errors to the activity,
 * then forwards the same result to an optional extra handler. Handler and decorator drop their
 * activity after first use, so each loader serves one request; page_counter and viewSize are
 * static and shared by all loaders.
 */
package jp.syvoto.legion.util;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.syvoto.legion.constants.Settings;
import jp.syvoto.legion.legion;

/**
 * WebViewへの情報取得を、非同期で処理します。
 * 
 */
public class WebViewLoader extends BackgroundLoader {
	/**
	 * Appended to each displayed URL as __counter and incremented on the WebView's thread.
	 */
	private static long page_counter = 0;
	private legion activity;
	private static String viewSize = null;

	public WebViewLoader(legion activity, WebView target) {
		this(activity, target, null);
	}

	public WebViewLoader(legion activity, WebView target,
			Handler additional_handler) {
		super(new HandlerImpl(activity, target, additional_handler),
				new DecoratorImpl(activity));
		this.activity = activity;
	}

	public void execute(String url_string) throws Exception {
		Logger.i("WebViewLoader#execute() url: " + url_string);
		URL url = new URL(url_string);
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setRequestMethod("GET");
		http.setUseCaches(false);
		http.setDefaultUseCaches(false);
		// HTTPヘッダ追加
		NoahUtils.get().getSettings();
		http.addRequestProperty("HA_AUID_FAGE700V7B",
				NoahUtils.get().getAliasUID());

		http.addRequestProperty("USER_ID_FBA9X88MAE", NoahUtils.get()
				.getGameUserId());

		http.addRequestProperty("USER_TOKEN_JCRRJ98EBK",
				legion.UserToken);
		
		http.addRequestProperty("F4S_IOS_ADDRESS",
				NoahUtils.getMacAddressString());
						
		// ゲームのバージョン 設定
		http.addRequestProperty("F4S_CLIENT_VER",
				Misc.getClientVersion(activity));

		// デバイスのOSバージョン情報
		http.addRequestProperty("F4S_OS_VERSION", Build.VERSION.RELEASE);

		// デバイス機種
		http.addRequestProperty("F4S_IOS_PLATFORM", Build.HARDWARE);

		// 30-second connect and read timeouts; PostUtil sets none.
		http.setConnectTimeout(30000);
		http.setReadTimeout(30000);

		// Same computation as in PostUtil, but with its own cache.
		if (viewSize == null) {
			DisplayMetrics dm = legion.Legion.getResources().getDisplayMetrics();
			View view = legion.getGlRenderView();
			viewSize = Math.max(view.getWidth(), view.getHeight()) / dm.density
					+ "," + Math.min(view.getWidth(), view.getHeight()) / dm.density;
			Logger.d("dpi",viewSize);
		}
		http.addRequestProperty("F4S_WEBVIEW_SIZE", viewSize);

		SettingUtils settings = new SettingUtils(
				activity.getApplicationContext());
		// DLVER情報設定
		int nVerNow = settings.getInteger(Settings.ZIP_DL_VERSION, 0);
		String.format("%d", nVerNow);

		// ウィジェットの状態
		if (NoahUtils.get().getWidgetAvailable()) {
			http.addRequestProperty("F4S_WIDGET_FLAG", "true");
		} else {
			http.addRequestProperty("F4S_WIDGET_FLAG", "false");
		}

		// DPI
		http.addRequestProperty("F4S_DPI", Integer.toString(activity.getDpi()));

		super.execute(http);
		// Cleared after the hand-off; the handler and decorator keep their own references.
		this.activity = null;
	}

	private static class HandlerImpl implements Handler {
		private legion activity;
		private WebView target;
		private Handler additionalHandler;

		public HandlerImpl(legion activity, WebView target,
				Handler additional_handler) {
			this.activity = activity;
			this.target = target;
			this.additionalHandler = additional_handler;
		}

		@Override
		public void handle(final LoadedInfo result) {
			// The Runnable runs later on the WebView's thread, while additionalHandler below is
			// called at once on the calling thread.
			target.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (result == null) {
							Logger.d("WebView", "result is null");
							// A null result means the load failed and is reported with code -1.
							activity.onNetworkError(-1);
						} else if (result.statusCode == 200) {
							if ((activity == null) || (target == null)) {
								Logger.d("WebView",
										"activity is null or target is null");
								activity.onNetworkError(true, -1);
							} else {
								String url = result.url.toString();
								String postfix = "";

								// URLにカウンタを付与
								if (url.indexOf('?') > 0) {
									url += "&__counter="
											+ Long.toString(page_counter++);
								} else {
									url += "?__counter="
											+ Long.toString(page_counter++);
								}

								url += postfix;

								Logger.i("URL", url);
								activity.setCurrentLocation(url);
								target.stopLoading();
								// The body is already fetched, so the WebView renders result.data
								// with url as base and history URL instead of requesting url
								// again.
								target.loadDataWithBaseURL(url, result.data,
										"text/html", "UTF-8", url);
								target.postInvalidate();
							}
						} else {
							switch (result.statusCode) {
							// 408 goes to onTimeout; every other non-200 status is reported as a
							// network error with its code.
							case 408:
								activity.onTimeout();
								break;
							default:
								activity.onNetworkError(true, result.statusCode);
								break;
							}
						}
					} catch (Exception ex) {
						Logger.d("WebView", "Error occurred when loading web page: "
								+ ex.getMessage());						
					} finally {
						// Cleared whether display succeeded or failed, so a HandlerImpl handles
						// one result.
						HandlerImpl.this.activity = null;
						HandlerImpl.this.target = null;
						HandlerImpl.this.additionalHandler = null;
					}
				}
			});
			if (additionalHandler != null) {
				additionalHandler.handle(result);
			}
		}
	}

	private static class DecoratorImpl implements Decorator {
		private legion activity;

		public DecoratorImpl(legion activity) {
			this.activity = activity;
		}

		@Override
		public String decorate(String loaded) {
			String viewport = null;

			try {
				String content = "target-densitydpi="
						+ Integer.toString(Misc.calcDPI(activity))
						+ ",width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no";
				viewport = "<meta name=\"viewport\" content=\"" + content
						+ "\">";
			} finally {
				this.activity = null;
			}
			return loaded;
		}
	}
}
