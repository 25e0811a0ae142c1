/*
 * Checks what one normal launch leaves behind: the activity registered as the static instance,
 * user-landscape orientation, two image fillers around the game area, a storage permission
 * request, hidden navigation, and log lines from each startup helper.
 */
package jp.syvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class LaunchTest extends AppTestBase {

	@Test
	public void launchShowsEngineFrameFillersAndRunsStartupHelpers() {
		// Both the getter and the static field must point at the activity that was just built.
		assertEquals(activity, AppActivity.getActivity());
		assertEquals(activity, AppActivity.Legion);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());

		// 960x720 is taller than 16:9: 90 px fillers above and below the 540 px game area.
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The fillers are expected to be the second child of the content view, after the game's
		// own view.
		FrameLayout fillers = (FrameLayout) content.getChildAt(1);
		assertEquals(2, fillers.getChildCount());
		for (int i = 0; i < 2; i++) {
			ImageView filler = (ImageView) fillers.getChildAt(i);
			assertEquals(960, filler.getWidth());
			assertEquals(90, filler.getHeight());
			assertNotNull(filler.getDrawable());
		}
		// Robolectric starts with the permission not granted, so checkPermission must have asked
		// for it during launch.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Only the hide-navigation bit is checked. Misc.hideNavigation sets it together with the
		// other immersive flags.
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
				& View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		// Each log line is joined as "tag message" so whole lines can be matched, and the full
		// list is printed when an assertion fails.
		List<String> tags = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			tags.add(item.tag + " " + item.msg);
		}
		assertTrue(tags.toString(), tags.contains("AppEventsLogger activateApp " + activity.getPackageName()));
		assertTrue(tags.toString(), tags.contains("FirebaseAnalytics " + activity.getPackageName() + " logEvent app_open null"));
		// Only the start of the PartyTrack line is checked, because its arguments are not fixed
		// here.
		assertTrue(tags.toString(), tags.stream().anyMatch(t -> t.startsWith("PartyTrack start")));
	}
}
