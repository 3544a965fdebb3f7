/*
 * Fills a horizontal strip with one text tab per page of a ViewPager's adapter and listens to that
 * pager. Tapping a tab sets the pager's current item; the pager then calls onPageSelected, which
 * recolours every tab and scrolls the chosen one toward the middle. Tabs are built only in
 * setViewPager, so it must run after the adapter is set, and again if the page count changes.
 */
package notL.widgets.library.pageindicator

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import notL.widgets.library.R

/**
 * Row of the pager's page titles: tapping one shows that page, and the current page's title is
 * marked in the theme colour and scrolled into view.
 */
class TabPageIndicator(context: Context) : HorizontalScrollView(context), ViewPager.OnPageChangeListener {
    private val tabs = LinearLayout(context)
    private var viewPager: ViewPager? = null

    init {
        isHorizontalScrollBarEnabled = false
        // Stretches the strip to at least the scroll view's width, so when the tabs are narrower
        // their weights share the spare space.
        isFillViewport = true
        addView(tabs, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun getmViewPager(): ViewPager? = viewPager

    /** Makes one tab per page of the pager's adapter, which must be set before. */
    fun setViewPager(view: ViewPager?) {
        // Detaches from the previous pager first, so its page changes no longer recolour these
        // tabs.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = view
        tabs.removeAllViews()
        if (view == null) return
        view.addOnPageChangeListener(this)
        // With no adapter the listener stays attached but no tabs are made; onPageSelected then
        // finds no child and returns.
        val adapter = view.adapter ?: return
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.textSize = 15f
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, padding, padding, padding)
            // Captures this tab's index i; the pager reports the change back through
            // onPageSelected.
            tab.setOnClickListener { view.currentItem = i }
            tabs.addView(tab, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f))
        }
        // Marks the pager's current page right away, since no page-change event arrives for it.
        onPageSelected(view.currentItem)
    }

    override fun onPageSelected(position: Int) {
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            tab.isSelected = i == position
            tab.setTextColor(if (i == position) ContextCompat.getColor(context, R.color.colorPrimary) else Color.DKGRAY)
        }
        val tab = tabs.getChildAt(position) ?: return
        // Posted so it runs after pending layout has given the new tabs their left and width.
        // Example: in a 1080 px strip, a tab at left 900 and 200 wide scrolls to 900 - 440 = 460,
        // which centres it.
        post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
