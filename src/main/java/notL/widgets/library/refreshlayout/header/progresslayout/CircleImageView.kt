/*
 * Gives an image view an oval background filled with the given colour and raises it by the given
 * elevation, so the platform draws a shadow that follows the oval.
 */
package notL.widgets.library.refreshlayout.header.progresslayout

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.widget.ImageView

/**
 * Image on a filled circle of the given colour, lifted by a shadow of the given radius.
 */
class CircleImageView(context: Context, color: Int, radius: Float) : ImageView(context) {

    init {
        background = ShapeDrawable(OvalShape()).apply { paint.color = color }
        elevation = radius
    }
}
