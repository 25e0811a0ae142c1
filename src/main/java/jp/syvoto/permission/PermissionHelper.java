/*
 * Keeps one static flag recording whether external-storage write access is held. checkPermission
 * sets the flag from the current grant and asks the user when access is missing. The flag changes
 * again only when the activity forwards the answer to onRequestPermissionsResult. hasPermission
 * therefore reports false until one of these two methods has seen a grant.
 */
package jp.syvoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permission that the keychain, user id and screenshot files need.
 */
public class PermissionHelper {
	public static final int REQUEST_CODE = 1;

	private static boolean sGranted = false;

	public static void checkPermission(Activity activity) {
		sGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
		if (!sGranted) {
			ActivityCompat.requestPermissions(activity,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE);
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes are ignored. An empty result array, which Android delivers when the
		// request is interrupted, also leaves the previous value in place.
		if (requestCode == REQUEST_CODE && grantResults.length > 0) {
			sGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
		}
	}

	public static boolean hasPermission() {
		return sGranted;
	}
}
