/*
 * Draws one bar whose width is the view's inner width divided by the pager's page count, and whose
 * left edge follows the pager's scroll position. The view registers itself as the pager's
 * page-change listener, records the position and offset on each scroll and redraws, then hands
 * every event on to a second listener.
 */
package notL.widgets.library.pageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import notL.widgets.library.R

/**
 * Line under the current page's share of the width, following the pager as it scrolls. Page
 * events are passed on to the listener set with setOnPageChangeListener.
 */
class UnderlinePageIndicatorEx(context: Context, attrs: AttributeSet?) : View(context, attrs), ViewPager.OnPageChangeListener {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    /**
     * Receives every page event after the bar has updated itself; when null, events stop here.
     */
    private var listener: ViewPager.OnPageChangeListener? = null
    private var position = 0
    private var positionOffset = 0f
    /**
     * Kept only to tell whether onPageSelected arrives during a scroll.
     */
    private var scrollState = ViewPager.SCROLL_STATE_IDLE

    init {
        paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
    }

    fun setViewPager(view: ViewPager?) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = view
        view?.addOnPageChangeListener(this)
        // Starts from the pager's current page, or 0 without a pager; onDraw draws nothing until
        // the adapter has pages.
        position = view?.currentItem ?: 0
        positionOffset = 0f
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        this.listener = listener
    }

    /** Callers all pass false: the line never fades. */
    fun setFades(fades: Boolean) {
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = viewPager?.adapter?.count ?: 0
        if (count == 0) return
        // Example: a width of 1080 without padding and 3 pages gives 360 per page; position 1 with
        // offset 0.5 puts the bar from 540 to 900.
        val pageWidth = (width - paddingLeft - paddingRight) / count.toFloat()
        val left = paddingLeft + pageWidth * (position + positionOffset)
        canvas.drawRect(left, paddingTop.toFloat(), left + pageWidth, (height - paddingBottom).toFloat(), paint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        this.positionOffset = positionOffset
        invalidate()
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        // While the pager scrolls, onPageScrolled already moves the bar smoothly, and setting the
        // new page here would make it jump ahead. Only a selection made while idle moves the bar
        // here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            this.position = position
            positionOffset = 0f
            invalidate()
        }
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
        listener?.onPageScrollStateChanged(state)
    }
}
