/*
 * Supplies device details as strings: the app version name, OS release, model and a density
 * rescaled to a 1280x720 client. The constructor must run before the static methods that use the
 * stored activity.
 */
package jp.syvoto.web;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

public class WebHeaderHelper
{
	static private Activity sActivity = null;

	public WebHeaderHelper(Activity activity)
	{
		sActivity = activity;
	}

	static public String getAppVersion()
	{
		PackageManager pm = sActivity.getPackageManager();
		// Stays empty if the package lookup fails.
		String ver = "";
		try {
			PackageInfo pi = pm.getPackageInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
			ver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ver;
	}

	static public String getOsVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}

	static public String getModelName()
	{
		return Build.MODEL;
	}

	static public String getDPI()
	{
		int dpi;
		DisplayMetrics dm = new DisplayMetrics();
		sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		final float CLIENT_HEIGHT = 720.0f;
		final float CLIENT_WIDTH = 1280.0f;
		final float myScaleFactorVertically = (CLIENT_HEIGHT / dm.heightPixels);
		final float myScaleFactorHorizontally = (CLIENT_WIDTH / dm.widthPixels);

		// The axis needing more scaling decides. For example, a 2160x1080 screen at 480 dpi has
		// factors 0.667 and 0.593, so height wins and dpi = floor(480*720/1080) = 320.
		if(myScaleFactorVertically > myScaleFactorHorizontally)
		{
			dpi = (int) Math.floor(dm.densityDpi * CLIENT_HEIGHT / dm.heightPixels);
		}
		else
		{
			dpi = (int) Math.floor(dm.densityDpi * CLIENT_WIDTH / dm.widthPixels);
		}

		return String.valueOf(dpi);
	}
}
