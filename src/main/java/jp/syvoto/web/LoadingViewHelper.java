/*
 * Lets static callers create, show, hide and remove one loading animation view inside a shared
 * FrameLayout. The constructor must run first, because every static method reads the activity and
 * layout it stores. Each operation is posted to the UI thread, so operations run in call order,
 * and create must come before show, hide or remove.
 */
package jp.syvoto.web;

import android.view.View;
import android.widget.FrameLayout;

import jp.syvoto.AppActivity;

public class LoadingViewHelper
{
	static private AppActivity sAppActivity = null;
	static private FrameLayout sFrameLayout = null;
	static private LoadingViewImpl sLoadingView = null;

	public LoadingViewHelper(AppActivity activity, FrameLayout frameLayout)
	{
		sAppActivity = activity;
		sFrameLayout = frameLayout;
	}

	static public void create(final float width, final float height, final float scaleFactor)
	{
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				sLoadingView = new LoadingViewImpl(sAppActivity, width, height, scaleFactor);
				// Added hidden, so the animation appears only once show is called.
				sLoadingView.setVisibility(View.GONE);

				sFrameLayout.addView(sLoadingView);
			}
		});
	}

	static public void remove()
	{
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				sFrameLayout.removeView(sLoadingView);
				sLoadingView = null;
			}
		});
	}

	static public void show()
	{
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sLoadingView.setVisibility(View.VISIBLE);
				sLoadingView.bringToFront();
			}
		});
    }

    static public void hide()
    {
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				sLoadingView.setVisibility(View.GONE);
			}
		});
    }
}
