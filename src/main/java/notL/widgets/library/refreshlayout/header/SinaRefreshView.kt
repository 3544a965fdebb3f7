/*
 * Lays out an arrow, a spinner and a text in a centred row, with 20 dp icons and a 10 dp gap
 * before the text. It switches between a pulling state and a refreshing state when XRefreshLayout
 * calls it.
 */
package notL.widgets.library.refreshlayout.header

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Header of an XRefreshLayout: an arrow that turns over once the pull is far enough to refresh,
 * and a text telling what letting go does; a spinner while refreshing.
 */
class SinaRefreshView(context: Context) : LinearLayout(context) {
    private val arrow = ImageView(context)
    private val progress = ProgressBar(context)
    private val text = TextView(context)

    init {
        gravity = Gravity.CENTER
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(arrow, LayoutParams(size, size))
        addView(progress, LayoutParams(size, size))
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { leftMargin = size / 2 })
        text.textSize = 14f
        // Starts in the pulling state with the spinner hidden.
        onPullingDown(0f)
    }

    fun setArrowResource(resId: Int) {
        // The arrow has no image until this is called.
        arrow.setImageResource(resId)
    }

    fun setTextColor(color: Int) {
        text.setTextColor(color)
    }

    /** fraction: how far the content is pulled, 1 at the height that refreshes. */
    fun onPullingDown(fraction: Float) {
        // Every call resets the pulling look, which also ends a refreshing state. The arrow turns
        // over and the text changes once fraction reaches 1, for example with 210 px pulled on a
        // 210 px header.
        progress.visibility = GONE
        arrow.visibility = VISIBLE
        arrow.rotation = if (fraction >= 1f) 180f else 0f
        text.text = if (fraction >= 1f) "释放刷新" else "下拉刷新"
    }

    fun onRefreshing() {
        arrow.visibility = GONE
        progress.visibility = VISIBLE
        text.text = "正在刷新..."
    }
}
