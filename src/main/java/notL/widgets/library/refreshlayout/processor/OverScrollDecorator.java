/*
 * Passes touch handling straight to the wrapped RefreshProcessor and adds fling handling. After a
 * fling toward an edge, it checks on every animation frame whether the target can still scroll
 * that way. Once it cannot, it calls animTo with a distance taken from the fling speed.
 */
package notL.widgets.library.refreshlayout.processor;

import android.view.MotionEvent;
import android.view.View;

import notL.widgets.library.refreshlayout.XRefreshLayout;

/**
 * Adds the bounce to the refresh processor: when a fling carries the target to its top or bottom,
 * the content overshoots by a height that grows with the fling's speed and springs back.
 */
public class OverScrollDecorator {
	private static final int MAX_WAIT_FRAMES = 90;
	private final XRefreshLayout.CoProcessor cp;
	private final RefreshProcessor processor;

	public OverScrollDecorator(XRefreshLayout.CoProcessor cp, RefreshProcessor processor) {
		this.cp = cp;
		this.processor = processor;
	}

	public boolean interceptTouchEvent(MotionEvent ev) {
		return processor.interceptTouchEvent(ev);
	}

	public boolean dealTouchEvent(MotionEvent ev) {
		return processor.dealTouchEvent(ev);
	}

	public void onFling(float velocityY) {
		// A finger moving down (positive velocity) scrolls the target toward its top.
		final int direction = velocityY > 0 ? -1 : 1;
		final View target = cp.getTargetView();
		if (!(direction < 0 ? cp.isOverScrollTopShow() : cp.isOverScrollBottomShow())
				|| target == null || !target.canScrollVertically(direction)) {
			return;
		}
		// The distance grows with speed and is capped at getHeadHeight(): a velocity of 4000 gives
		// 80, but with a head height of 60 it gives 60.
		final float height = Math.min(Math.abs(velocityY) / 50, cp.getHeadHeight());
		target.postOnAnimation(new Runnable() {
			private int frames;

			@Override
			public void run() {
				// While the target can still scroll, the check runs again next frame; after
				// MAX_WAIT_FRAMES frames the wait ends with no bounce.
				if (target.canScrollVertically(direction)) {
					if (++frames < MAX_WAIT_FRAMES) {
						target.postOnAnimation(this);
					}
				} else if (cp.getOffset() == 0 && !cp.isBusy()) {
					// Runs only when getOffset() is 0 and isBusy() is false. For a fling to the
					// top, direction is -1, so the value passed is +height.
					cp.animTo(-direction * height, 0);
				}
			}
		});
	}
}
