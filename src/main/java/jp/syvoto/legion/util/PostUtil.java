/*
 * Sends a POST request off the UI thread and hands the response to a BackgroundLoader.Handler. The
 * constructor stores the URL, parameters and handler. doInBackground encodes the parameters, adds
 * the game's identification and device headers, writes the body and reads the reply into a
 * LoadedInfo. For URLs containing MoneyProcessPage the handler is called on the worker thread; for
 * all others onPostExecute calls it on the UI thread and then clears every reference, so each
 * instance serves one run. The computed view size is cached in a static field shared by all
 * instances.
 */
package jp.syvoto.legion.util;

import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import jp.syvoto.legion.constants.Settings;
import jp.syvoto.legion.legion;

public class PostUtil extends AsyncTask<Void, Void, Void> {
	/**
	 * Holds the result from doInBackground until it is delivered; null means the request failed.
	 */
	private BackgroundLoader.LoadedInfo _info = null;
	private legion activity;
	private URL url;
	private Map<String, String> param_map;
	private BackgroundLoader.Handler handler;
	private static String viewSize = null;

	public PostUtil(legion activity, URL url, Map<String, String> param_map,
			BackgroundLoader.Handler handler) {
		this.activity = activity;
		this.url = url;
		this.param_map = param_map;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// パラメーター設定
		StringBuilder parameter_buffer = new StringBuilder();
		try {
			// Only values are URL-encoded and keys are appended as they are, in the map's
			// iteration order; e.g. {name="a b"} becomes name=a+b.
			for (Map.Entry<String, String> entry : param_map.entrySet()) {
				if (parameter_buffer.length() > 0) {
					parameter_buffer.append('&');
				}
				parameter_buffer.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException ex) {
			// No request is made and _info stays null, so onPostExecute passes null to the
			// handler; for MoneyProcessPage URLs the handler is not called at all.
			return null;
		}
		String parameter_string = parameter_buffer.toString();

		DataOutputStream writer = null;
		BufferedReader reader = null;
		HttpURLConnection http = null;
		try {
			// 接続を作成
			http = (HttpURLConnection) url.openConnection();
			// メソッドをポストに設定
			http.setRequestMethod("POST");

			// MoneyProcessPage には JSON の Content-Type を設定
			if (url.toString().contains("MoneyProcessPage")) {
				http.setRequestProperty("Content-Type",
						"application/json; charset=utf-8");
			} else {
				http.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}
			// The byte count of the encoded string matches what writeBytes sends when every
			// character is ASCII, as URLEncoder output is.
			http.setRequestProperty("Content-Length",
					Integer.toString(parameter_string.getBytes().length));

			// userID,tokenを設定
			http.addRequestProperty("USER_ID_FBA9X88MAE", NoahUtils.get()
					.getGameUserId());
			http.addRequestProperty("USER_TOKEN_JCRRJ98EBK",
					legion.UserToken);
			http.addRequestProperty("F4S_IOS_ADDRESS",
					NoahUtils.getMacAddressString());

			// ゲームのバージョン設定
			http.addRequestProperty("F4S_CLIENT_VER",
					Misc.getClientVersion(activity));

			// デバイスのOSバージョン情報
			http.addRequestProperty("F4S_OS_VERSION", Build.VERSION.RELEASE);

			// デバイス機種
			http.addRequestProperty("F4S_IOS_PLATFORM", Build.HARDWARE);

			// Computed once, from the GL render view in density-independent units with the longer
			// side first; e.g. 1080x1920 px at density 3.0 gives "640.0,360.0". The value is kept
			// for the rest of the process, so a size read before layout stays cached.
			if (viewSize == null) {
				DisplayMetrics dm = legion.Legion.getResources().getDisplayMetrics();
				View view = legion.getGlRenderView();
				viewSize = Math.max(view.getWidth(), view.getHeight()) / dm.density
						+ "," + Math.min(view.getWidth(), view.getHeight()) / dm.density;
				Log.d("dpi", viewSize);
			}
			http.addRequestProperty("F4S_WEBVIEW_SIZE", viewSize);

			SettingUtils settings = new SettingUtils(activity
					.getApplicationContext());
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
			http.addRequestProperty("F4S_DPI",
					Integer.toString(activity.getDpi()));

			// キャッシュ利用 無 設定
			http.setUseCaches(false);
			// setDefaultUseCaches changes the default for connections opened later, not only this
			// one.
			http.setDefaultUseCaches(false);

			// 入出力設定
			http.setDoInput(true);
			// Output must be enabled before getOutputStream is called, and the body is written
			// before the response is read.
			http.setDoOutput(true);

			// パラメーター設定
			writer = new DataOutputStream(http.getOutputStream());
			writer.writeBytes(parameter_string);
			writer.flush();

			// レスポンス情報読み取り
			reader = new BufferedReader(new InputStreamReader(
					http.getInputStream()));
			// Each line is re-terminated with \n, so CR LF endings arrive as LF and non-empty data
			// always ends in a newline.
			StringBuilder buf = new StringBuilder();
			String fragment;
			while ((fragment = reader.readLine()) != null) {
				buf.append(fragment).append("\n");
			}
			this._info = new BackgroundLoader.LoadedInfo(buf.toString(),
					http.getURL(), http.getResponseCode());

			// MoneyProcessPage はバックグラウンドスレッドで結果を通知する
			if (url.toString().contains("MoneyProcessPage")) {
				// This call runs on the worker thread, so a handler for this URL must not touch
				// views directly.
				handler.handle(_info);
			}
		} catch (Exception ex) {
			// Any failure, including an error status for which getInputStream throws, leaves _info
			// null.
			this._info = null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (writer != null) {
					writer.close();
				}
				if (http != null) {
					http.disconnect();
				}
			} catch (IOException ioe) {
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// MoneyProcessPage 以外はここで結果を通知する
		if (!(url.toString().contains("MoneyProcessPage"))) {
			// Runs on the UI thread; a null _info tells the handler the request failed.
			handler.handle(_info);
		}

		// References are dropped after delivery, which fits AsyncTask's rule that an instance
		// executes once.
		this._info = null;
		this.activity = null;
		this.url = null;
		this.param_map = null;
		this.handler = null;
	}
}
