/*
 * Passes each scroll of this view to a listener and, in the same callback, tells it when the last
 * child's bottom edge has come into view. A flag turns off touch scrolling only, so scrolls
 * started from code still move the view and still reach the listener.
 */
package jp.syvoto.legion.chat;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll, and reaching the bottom of its child, to a listener.
 * Touch scrolling can be switched off.
 */
public class ObservableScrollView extends ScrollView {

	/**
	 * onScrollChanged fires on every scroll, and onScrollBottom may follow it in the same pass,
	 * receiving the same four values.
	 */
	public interface ScrollViewListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);

		void onScrollBottom(int l, int t, int oldl, int oldt);
	}

	private ScrollViewListener scrollViewListener = null;
	private boolean enableScrolling = true;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public void setOnScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}

	public void setEnableScrolling(boolean enable) {
		enableScrolling = enable;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(l, t, oldl, oldt);
			// The check uses the last child. Its bottom counts as reached once it is no lower than
			// the visible height plus the offset t. For example, a bottom of 1500 in a 500-high
			// view fires at t = 1000 and at every t above that. With no listener set, nothing is
			// checked.
			View child = getChildAt(getChildCount() - 1);
			if (child != null && child.getBottom() <= getHeight() + t) {
				scrollViewListener.onScrollBottom(l, t, oldl, oldt);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While scrolling is disabled, both touch methods return false without calling super, so
		// the view neither takes touches from its children nor scrolls under a drag.
		return enableScrolling && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableScrolling && super.onTouchEvent(ev);
	}
}
