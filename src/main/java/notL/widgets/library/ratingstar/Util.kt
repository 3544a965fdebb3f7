/*
 * Converts density-independent pixels to whole pixels, truncating: 2 dp at density 2.75 gives 5.5,
 * so 5.
 */
package notL.widgets.library.ratingstar

import android.content.res.Resources
import android.util.TypedValue

object Util {

    fun dpToPx(dp: Float, resources: Resources): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
}
