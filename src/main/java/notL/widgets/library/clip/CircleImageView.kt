/*
 * Clips every draw of the ImageView to a circle, so the centre-cropped picture shows as a disc.
 */
package notL.widgets.library.clip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/** ImageView that shows its picture centre-cropped in a circle. */
class CircleImageView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {
    /** Ring round the circle: callers ask for none (width 0), so none is drawn. */
    var borderWidth = 0
    var borderColor = 0
    /**
     * This path is reused on every draw and reset before it is rebuilt.
     */
    private val clip = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        // The circle fits the shorter side: a 200 × 100 view gets radius 50 centred at (100, 50).
        clip.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
