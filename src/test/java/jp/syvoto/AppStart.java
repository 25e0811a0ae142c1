package jp.syvoto;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric, its host here (not a test: run it by name, see README).
 * Builds AppActivity through create, start and resume, with -Dlink=URI delivered as a VIEW intent,
 * then prints each view on screen, the log lines that the app wrote and its calls into the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h720dp-land-mdpi", shadows = { Natives.Reward.class, Natives.Bridge.class,
		Natives.Web.class, Natives.Window.class, Natives.Purchase.class, Natives.UserId.class, Natives.Chat.class,
		SizedWebView.class })
public class AppStart {

	@Test
	public void start() {
		String link = System.getProperty("link", "");
		Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
		System.out.println("== Views ==");
		print(activity.getWindow().getDecorView(), "");
		System.out.println("== Log ==");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.type + "/" + item.tag + ": " + item.msg);
		}
		System.out.println("== Calls into the game ==");
		for (String call : Natives.calls) {
			System.out.println(call);
		}
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
		String visibility = view.getVisibility() == View.VISIBLE ? "visible"
				: view.getVisibility() == View.GONE ? "gone" : "invisible";
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + " "
				+ view.getWidth() + "x" + view.getHeight() + " " + visibility);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
