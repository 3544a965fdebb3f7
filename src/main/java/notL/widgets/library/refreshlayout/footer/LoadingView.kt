/*
 * Centres a 28 dp spinner in the footer and scales it with the fraction of the load-more pull that
 * XRefreshLayout reports; it starts at scale 0, so it is hidden.
 */
package notL.widgets.library.refreshlayout.footer

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import kotlin.math.min

/**
 * Footer of an XRefreshLayout: a spinner that grows in as the content is pulled up, full size
 * from the height that loads more on.
 */
class LoadingView(context: Context) : FrameLayout(context) {
    private val progress = ProgressBar(context)

    init {
        val size = (28 * resources.displayMetrics.density).toInt()
        addView(progress, LayoutParams(size, size, Gravity.CENTER))
        onPullingUp(0f)
    }

    fun onPullingUp(fraction: Float) {
        // Capped at 1, so pulling past the load height keeps the spinner at full size; a fraction
        // of 0.5 shows it at half size.
        progress.scaleX = min(fraction, 1f)
        progress.scaleY = min(fraction, 1f)
    }
}
