package jp.syvoto;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Base of the tests: AppActivity started as the launcher starts it, on a 4:3 landscape screen,
 * with the game's native methods recorded in Natives.calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h720dp-land-mdpi", shadows = { Natives.Reward.class, Natives.Bridge.class,
		Natives.Web.class, Natives.Window.class, Natives.Purchase.class, Natives.UserId.class, Natives.Chat.class,
		SizedWebView.class })
public abstract class AppTestBase {
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void startApp() {
		Natives.calls.clear();
		Natives.shouldStartLoading = true;
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}
}
