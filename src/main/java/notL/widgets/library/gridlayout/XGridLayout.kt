/*
 * Measures every child at its own size. flow() then sets them left to right and wraps to a new row
 * when the next one would pass the width. The same walk runs twice: in onMeasure only to total the
 * width and height, and in onLayout to position the children. Because both use the same walk, they
 * agree on where the rows break.
 */
package notL.widgets.library.gridlayout

import android.content.Context
import android.view.ViewGroup
import kotlin.math.max

/**
 * Picture grid: the adapter's cells keep their own size and fill each row from the left, as many
 * as fit the width, 8dp apart.
 */
class XGridLayout(context: Context) : ViewGroup(context) {
    /**
     * The gap between cells, both across and between rows; 16px at density 2.
     */
    private val spacing = (8 * resources.displayMetrics.density).toInt()

    /** Replaces the cells with the adapter's current ones. */
    fun setGridAdapter(adapter: GridAdapter) {
        removeAllViews()
        for (position in 0 until adapter.getItemCount()) {
            val view = adapter.getItemView(this, position)
            addView(view)
            adapter.bindView(view, position)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // With no width limit, every cell goes on one row.
        val available = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val size = flow(available, false)
        setMeasuredDimension(resolveSize(size[0] + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(size[1] + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        flow(r - l - paddingLeft - paddingRight, true)
    }

    // Walks the cells row by row; returns the width and height they take, and places them if asked.
    private fun flow(available: Int, place: Boolean): IntArray {
        var x = 0
        var y = 0
        var rowHeight = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // The x > 0 test keeps the first cell of a row in place even when it is wider than the
            // space, rather than leaving an empty row above it.
            if (x > 0 && x + child.measuredWidth > available) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            if (place) child.layout(paddingLeft + x, paddingTop + y,
                paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + spacing
            // Subtracting spacing drops the gap after the last cell. Cells 100 and 80 wide with
            // 16px spacing end at x 212, so the width is 196.
            width = max(width, x - spacing)
            rowHeight = max(rowHeight, child.measuredHeight)
        }
        // The height is the rows above plus the current row. With no visible children both are 0.
        return intArrayOf(width, y + rowHeight)
    }
}
