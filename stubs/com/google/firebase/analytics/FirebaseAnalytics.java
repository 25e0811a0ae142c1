/*
 * Stand-in for Firebase Analytics: logs each event with its parameters.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	public static class Event {
		public static final String APP_OPEN = "app_open";
		public static final String TUTORIAL_COMPLETE = "tutorial_complete";
		public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
	}

	public static class Param {
		public static final String TRANSACTION_ID = "transaction_id";
		public static final String CURRENCY = "currency";
		public static final String VALUE = "value";
	}

	private final String mPackageName;

	private FirebaseAnalytics(Context context) {
		mPackageName = context.getPackageName();
	}

	/**
	 * A new object per call; the real getInstance returns one shared instance.
	 */
	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics(context);
	}

	public void logEvent(String name, Bundle params) {
		Log.i("FirebaseAnalytics", mPackageName + " logEvent " + name + " " + params);
	}
}
