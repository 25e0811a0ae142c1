package jp.syvoto.legion.util;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import jp.syvoto.legion.constants.AppConstants;

public class Misc {

	/**
	 * The whole display in pixels, system bars included.
	 */
	public static Point getDisplaySize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		return size;
	}

	/**
	 * Immersive full screen: the navigation and status bars stay hidden until swiped in.
	 */
	public static void hideNavigation(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * path on the game server, e.g. "system/ClanConflictNotificationCheckPage".
	 */
	public static String url(String path) {
		return AppConstants.getBaseUrl() + path;
	}
}
