/*
 * Two entry points share the drag state. interceptTouchEvent watches a gesture until startPull
 * decides it is a pull; dealTouchEvent then moves the offset on each move event and calls release
 * when the finger lifts. downY anchors the slop check, lastY tracks each step, and pull keeps the
 * direction chosen once per gesture.
 */
package notL.widgets.library.refreshlayout.processor;

import android.view.MotionEvent;
import android.view.View;

import notL.widgets.library.refreshlayout.XRefreshLayout;

/**
 * Turns a vertical drag into a pull: down when the target is at its top and refreshing is enabled,
 * up when it is at its bottom and loading more is enabled. The content follows the finger at half
 * its speed, at most twice the header's or footer's height.
 */
public class RefreshProcessor {
	private static final float DRAG_RATE = 0.5f;
	private final XRefreshLayout.CoProcessor cp;
	private float downY;
	private float lastY;
	private int pull; // 1 pulling down, -1 pulling up, 0 not pulling

	public RefreshProcessor(XRefreshLayout.CoProcessor cp) {
		this.cp = cp;
	}

	public boolean interceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				pull = 0;
				return false;
			case MotionEvent.ACTION_MOVE:
				return startPull(ev.getY());
			default:
				return false;
		}
	}

	public boolean dealTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				pull = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pull == 0 && !startPull(ev.getY())) {
					return true;
				}
				// Each move adds half the step since the last event: offset 40 and a 30px move
				// give 55. Pulling down clamps to 0..2×head height (0..200 for a head of 100);
				// pulling up clamps to -2×bottom height..0.
				float y = cp.getOffset() + (ev.getY() - lastY) * DRAG_RATE;
				lastY = ev.getY();
				cp.moveTo(pull > 0 ? Math.max(0, Math.min(y, cp.getHeadHeight() * 2))
						: Math.min(0, Math.max(y, -cp.getBottomHeight() * 2)));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pull != 0) {
					pull = 0;
					cp.release();
				}
				return true;
			default:
				return false;
		}
	}

	private boolean startPull(float y) {
		float dy = y - downY;
		View target = cp.getTargetView();
		// Once a pull is set, later calls just confirm it; movement inside the touch slop, a busy
		// state or a missing target starts nothing.
		if (pull != 0 || Math.abs(dy) < cp.getTouchSlop() || cp.isBusy() || target == null) {
			return pull != 0;
		}
		if (dy > 0 && cp.isEnableRefresh() && !target.canScrollVertically(-1)) {
			pull = 1;
		} else if (dy < 0 && cp.isEnableLoadmore() && !target.canScrollVertically(1)) {
			pull = -1;
		} else {
			return false;
		}
		// Restarting the step from here keeps the slop distance out of the first move.
		lastY = y;
		return true;
	}
}
