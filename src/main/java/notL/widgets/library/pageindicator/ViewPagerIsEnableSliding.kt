/*
 * Switches a ViewPager's swipe handling on and off. When it is off, both touch hooks return false
 * without calling the pager's own handling, so the pager neither takes touches from its children
 * nor drags.
 */
package notL.widgets.library.pageindicator

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping can be switched off; pages still change through currentItem.
 */
class ViewPagerIsEnableSliding(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var slidingEnabled = true

    fun setSlidingEnabled(enabled: Boolean) {
        slidingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = slidingEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = slidingEnabled && super.onTouchEvent(ev)
}
