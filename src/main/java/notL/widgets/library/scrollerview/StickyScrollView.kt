/*
 * Collects the sticky-tagged views after each layout. After the normal content draw, it draws the
 * last one whose top has scrolled above the view a second time, at the visible top. Views inside a
 * sticky view are not searched, and hidden ones are skipped at draw time.
 */
package notL.widgets.library.scrollerview

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView

/**
 * Scroll view that keeps a child tagged "sticky" drawn at its top once that child has scrolled past
 * the top, until the next sticky child pushes it up.
 */
class StickyScrollView(context: Context) : NestedScrollView(context) {
    private val stickies = ArrayList<View>()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        stickies.clear()
        collect(getChildAt(0))
    }

    private fun collect(view: View?) {
        if (view == null) return
        if (view.tag?.toString()?.contains("sticky") == true) {
            stickies.add(view)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
    }

    // Position of a descendant in the scrolled content.
    private fun offsetOf(view: View, top: Boolean): Int {
        var offset = 0
        var v = view
        while (v !== this) {
            offset += if (top) v.top else v.left
            v = v.parent as? View ?: break
        }
        return offset
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val sorted = stickies.filter { it.isShown }.sortedBy { offsetOf(it, true) }
        // Strictly above: a sticky whose top equals scrollY is already at the top in the normal
        // draw.
        val index = sorted.indexOfLast { offsetOf(it, true) < scrollY }
        if (index < 0) return
        val pinned = sorted[index]
        var top = scrollY
        // Push-up: with scrollY 500, the next sticky at 540 and a pinned height of 60, top becomes
        // 480, so the pinned view's bottom meets the next one.
        sorted.getOrNull(index + 1)?.let { top = minOf(top, offsetOf(it, true) - pinned.height) }
        canvas.save()
        canvas.translate(offsetOf(pinned, false).toFloat(), top.toFloat())
        canvas.clipRect(0, 0, pinned.width, pinned.height)
        pinned.draw(canvas)
        canvas.restore()
    }
}
