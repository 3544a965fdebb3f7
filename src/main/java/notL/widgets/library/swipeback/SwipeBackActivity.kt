/*
 * Wraps the activity's content in a layout driven by ViewDragHelper. Only a drag that starts at
 * the left edge captures the page; the page then follows the finger horizontally and, on release,
 * settles fully open or back. Reaching the right edge finishes the activity, and computeScroll
 * keeps the settle animation going frame by frame.
 */
package notL.widgets.library.swipeback

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.customview.widget.ViewDragHelper

/**
 * Activity that closes when its page is dragged from the left edge past a third of the width (or
 * flung right). Subclasses call onActivityCreate once their content view is set.
 */
abstract class SwipeBackActivity : AppCompatActivity() {

    protected fun onActivityCreate() {
        val decor = window.decorView as ViewGroup
        val content = decor.getChildAt(0)
        // The content must leave the decor before it can be added to the new layout, since a view
        // has only one parent.
        decor.removeView(content)
        val layout = SwipeBackLayout()
        layout.addView(content)
        decor.addView(layout)
    }

    private inner class SwipeBackLayout : FrameLayout(this@SwipeBackActivity) {
        private val helper: ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            // Returning false stops touches elsewhere from capturing the page; onEdgeDragStarted
            // captures it instead.
            override fun tryCaptureView(child: View, pointerId: Int) = false

            override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
                helper.captureChildView(getChildAt(0), pointerId)
            }

            override fun getViewHorizontalDragRange(child: View) = width

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = left.coerceIn(0, width)

            override fun onViewReleased(child: View, xvel: Float, yvel: Float) {
                // With a width of 1080, the page closes when released past 360 or when flung right
                // faster than the helper's minimum velocity.
                val close = xvel > helper.minVelocity || child.left > width / 3
                helper.settleCapturedViewAt(if (close) width else 0, 0)
                invalidate()
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                if (left >= width && !isFinishing) finish()
            }
        })

        init {
            helper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT)
        }

        override fun onInterceptTouchEvent(ev: MotionEvent) = helper.shouldInterceptTouchEvent(ev)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            helper.processTouchEvent(event)
            // Always true, so the layout keeps receiving the gesture after the down event.
            return true
        }

        override fun computeScroll() {
            if (helper.continueSettling(true)) postInvalidateOnAnimation()
        }
    }
}
