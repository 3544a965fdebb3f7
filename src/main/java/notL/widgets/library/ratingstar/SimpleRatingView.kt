/*
 * Builds a new star drawable on each call: a ten-point path in a 100 by 100 space that PathShape
 * scales to the drawable's bounds, 24 dp wide and high, painted in one colour for selected stars
 * and another for the rest.
 */
package notL.widgets.library.ratingstar

import android.content.Context
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws the stars of a [RatingBar]: a filled orange star for each point, grey stars for the rest.
 */
class SimpleRatingView {

    fun getStar(context: Context, selected: Boolean): Drawable {
        val size = Util.dpToPx(24f, context.resources)
        val path = Path()
        // Ten points alternating between the outer and the inner radius, the first at the top.
        for (i in 0 until 10) {
            val radius = if (i % 2 == 0) 50.0 else 20.0
            // Steps of 36 degrees, starting at -90, which is the top. Example: i = 0 gives (50,
            // 2), the top tip; i = 1, with the inner radius 20 at -54 degrees, gives about (61.8,
            // 35.8).
            val angle = Math.PI * (i / 5.0 - 0.5)
            val x = (50 + radius * cos(angle)).toFloat()
            val y = (52 + radius * sin(angle)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        val star = ShapeDrawable(PathShape(path, 100f, 100f))
        star.intrinsicWidth = size
        star.intrinsicHeight = size
        star.paint.color = if (selected) 0xFFFFB400.toInt() else 0xFFDDDDDD.toInt()
        return star
    }
}
