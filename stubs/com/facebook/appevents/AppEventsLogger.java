/*
 * Stand-in for the Facebook SDK's app events logger: logs each event with its parameters.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private final String mPackageName;

	private AppEventsLogger(Context context) {
		mPackageName = context.getPackageName();
	}

	/**
	 * Only logs; the real activateApp records an app launch event for the SDK to send.
	 */
	public static void activateApp(Context context) {
		Log.i(TAG, "activateApp " + context.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName) {
		logEvent(eventName, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i(TAG, mPackageName + " logEvent " + eventName + " " + parameters);
	}

	public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
		Log.i(TAG, mPackageName + " logPurchase " + amount + " " + currency.getCurrencyCode() + " " + parameters);
	}
}
