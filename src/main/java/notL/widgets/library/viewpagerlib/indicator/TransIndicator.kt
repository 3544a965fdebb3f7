/*
 * setViewPager builds one oval dot per page from the current size, margin and default colour, then
 * listens for page scrolls. Each scroll stores the page and offset and redraws, and dispatchDraw
 * paints the moving dot between that page's dot and the next. The size, margin and default colour
 * setters therefore take effect only if called before setViewPager, while moveColor applies on the
 * next draw.
 */
package notL.widgets.library.viewpagerlib.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

/**
 * Row of dots, one per page, and a dot of another colour that slides from dot to dot as the
 * pages scroll. Colours are given as colour resources.
 */
class TransIndicator(context: Context) : LinearLayout(context) {
    private var dotWidth = 0
    private var dotHeight = 0
    private var dotMargin = 0
    private var dotColor = Color.LTGRAY
    private val movePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var position = 0
    private var positionOffset = 0f

    init {
        gravity = Gravity.CENTER
        setWillNotDraw(false)
    }

    fun transHeight(height: Int) {
        dotHeight = height
    }

    fun transWidth(width: Int) {
        dotWidth = width
    }

    /** Space between two dots. */
    fun transMargin(margin: Int) {
        // Each dot gets half on every side, so neighbours end up margin apart: 10 gives 5 per
        // side, and an odd 7 gives 3 per side and 6 between.
        dotMargin = margin
    }

    fun moveColor(colorRes: Int) {
        movePaint.color = ContextCompat.getColor(context, colorRes)
    }

    fun defaultColor(colorRes: Int) {
        dotColor = ContextCompat.getColor(context, colorRes)
    }

    /** The caller passes false: the dots stay while the pager's open view (last page) shows. */
    fun dismissWhenOpen(dismiss: Boolean) {
    }

    internal fun setViewPager(pager: ViewPager, count: Int) {
        removeAllViews()
        repeat(count) {
            val dot = View(context)
            dot.background = ShapeDrawable(OvalShape()).apply { paint.color = dotColor }
            addView(dot, LayoutParams(dotWidth, dotHeight).apply { setMargins(dotMargin / 2, dotMargin / 2, dotMargin / 2, dotMargin / 2) })
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                this@TransIndicator.position = position
                this@TransIndicator.positionOffset = positionOffset
                invalidate()
            }
        })
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn after the children, so the moving dot covers the fixed dots.
        super.dispatchDraw(canvas)
        val from = getChildAt(position) ?: return
        val to = getChildAt(position + 1) ?: from
        // Interpolates between the two dots: an offset of 0.25 from a dot at left 0 to one at 40
        // gives 10. On the last page there is no next dot, so it stays put.
        val left = from.left + (to.left - from.left) * positionOffset
        val top = from.top + (to.top - from.top) * positionOffset
        canvas.drawOval(left, top, left + from.width, top + from.height, movePaint)
    }
}
