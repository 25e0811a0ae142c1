/*
 * Static pass-throughs to android.util.Log with the same levels and arguments. Only the
 * one-argument i() supplies its own tag.
 */
package jp.syvoto.legion.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; the one-argument form logs under TAG.
 */
public class Logger {
	/**
	 * Used only by i(String). The other methods log under the tag the caller passes.
	 */
	private static final String TAG = "legion";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
