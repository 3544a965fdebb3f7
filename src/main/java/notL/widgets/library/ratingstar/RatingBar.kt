/*
 * Builds a horizontal row of tappable star images and repaints them from the current rating
 * whenever the star count, the rating or the star drawer changes. Each tap sets the rating to that
 * star's number.
 */
package notL.widgets.library.ratingstar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * Row of numStars stars; tapping the n-th star sets the rating to n, and the first rating stars
 * are shown filled.
 */
class RatingBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Declared above the init block, because init runs the numStars setter, which reads this
     * through showRating.
     */
    private var ratingView = SimpleRatingView()

    var numStars = 0
        set(value) {
            field = value
            removeAllViews()
            val padding = Util.dpToPx(2f, resources)
            for (i in 0 until value) {
                val star = ImageView(context)
                star.setPadding(padding, padding, padding, padding)
                // Example: tapping the third star (i = 2) sets the rating to 3.
                star.setOnClickListener { rating = i + 1f }
                addView(star)
            }
            showRating()
        }

    var rating = 0f
        set(value) {
            field = value
            showRating()
        }

    init {
        numStars = 5
    }

    fun setRatingView(ratingView: SimpleRatingView) {
        this.ratingView = ratingView
        showRating()
    }

    private fun showRating() {
        // Star i is filled when i < rating, so a rating of 2.5 fills stars 0 to 2. The rating is
        // not kept within numStars.
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageDrawable(ratingView.getStar(context, i < rating))
        }
    }
}
