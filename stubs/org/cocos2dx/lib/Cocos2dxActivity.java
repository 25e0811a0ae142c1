/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not built here): no GL and no
 * native library. A plain view stands for the GL surface, and runOnGLThread runs the task at once
 * on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	protected FrameLayout mFrameLayout = null;
	private View mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.sActivity = this;

		mFrameLayout = new FrameLayout(this);
		mGLSurfaceView = new View(this);
		mGLSurfaceView.setFocusableInTouchMode(true);
		mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mFrameLayout);
	}

	public View getGLSurfaceView() {
		return mGLSurfaceView;
	}

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
