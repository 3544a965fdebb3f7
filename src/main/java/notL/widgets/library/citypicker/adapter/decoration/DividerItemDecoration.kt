/*
 * Reserves a strip below each child and paints the divider into it. getItemOffsets makes the room
 * and onDraw fills it, both using the same height.
 */
package notL.widgets.library.citypicker.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws the theme's list divider (or a light grey line) under every item of a vertical list. */
class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * The typed array is recycled right after it is read. A theme without listDivider falls back
     * to the light grey colour.
     */
    private val divider: Drawable = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        .let { a -> a.getDrawable(0).also { a.recycle() } } ?: ColorDrawable(0xFFE5E5E5.toInt())
    /**
     * A ColorDrawable reports an intrinsic height of -1, so the height is raised to at least 1 px.
     */
    private val height = divider.intrinsicHeight.coerceAtLeast(1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + height)
            divider.draw(c)
        }
    }
}
