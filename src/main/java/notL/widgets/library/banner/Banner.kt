/*
 * A FrameLayout holding a ViewPager with a row of dots laid over its bottom edge. start() builds
 * the dots and a fresh adapter, and the adapter reads images, titles, scaleType and the loader
 * again each time it creates a page. Autoplay is a single Runnable posted on this view's queue
 * that reposts itself; touches, startAutoPlay and stopAutoPlay only add or remove that one pending
 * post. An internal page listener keeps the dots in step and forwards every event to the caller's
 * listener.
 */
package notL.widgets.library.banner

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import notL.widgets.library.banner.listener.OnBannerListener
import notL.widgets.library.banner.loader.ImageLoaderInterface

/**
 * Image carousel: pages the images given to setImages through their ImageLoader, and with
 * autoplay moves on every delayTime ms, back to the first after the last. Style 1 draws a row of
 * dots at the bottom; other styles leave the caption to the caller. Setters take effect on start().
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val pager = ViewPager(context)
    private val dots = LinearLayout(context)
    private var images: List<Any?> = emptyList()
    private var titles: List<String> = emptyList()
    private var imageLoader: ImageLoaderInterface<ImageView>? = null
    private var delayTime = 2000
    private var bannerStyle = 1
    private var autoPlay = true
    private var scaleType = ImageView.ScaleType.CENTER_CROP
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var bannerListener: OnBannerListener? = null
    /**
     * Moves one page and reposts itself. With 0 or 1 image it does neither, so autoplay stops by
     * itself.
     */
    private val playTask = object : Runnable {
        override fun run() {
            val count = images.size
            if (count > 1) {
                val next = (pager.currentItem + 1) % count
                // The wrap from the last page to page 0 jumps instead of sliding back across every
                // page. For example, with 4 images the move 3 → 0 jumps and the move 0 → 1
                // scrolls.
                pager.setCurrentItem(next, next != 0)
                postDelayed(this, delayTime.toLong())
            }
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(dots, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            .apply { bottomMargin = dp(8) })
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // Dot i is selected only while page i is shown, and its colour state list then
                // draws it opaque white.
                for (i in 0 until dots.childCount) dots.getChildAt(i).isSelected = i == position
                pageChangeListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListener?.onPageScrollStateChanged(state)
            }
        })
    }

    /** The list is copied, so the caller may refill its own list before the next start(). */
    fun setImages(images: List<*>): Banner {
        this.images = ArrayList(images)
        return this
    }

    /** Titles are given to the pages as their content descriptions. */
    fun setBannerTitles(titles: List<String>): Banner {
        this.titles = ArrayList(titles)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun setImageLoader(imageLoader: ImageLoaderInterface<*>): Banner {
        // Pages are always plain ImageViews, so the loader is held as one for ImageView whatever
        // type it was declared with.
        this.imageLoader = imageLoader as ImageLoaderInterface<ImageView>
        return this
    }

    fun setDelayTime(delayTime: Int): Banner {
        this.delayTime = delayTime
        return this
    }

    fun setBannerStyle(bannerStyle: Int): Banner {
        this.bannerStyle = bannerStyle
        return this
    }

    fun isAutoPlay(autoPlay: Boolean): Banner {
        this.autoPlay = autoPlay
        return this
    }

    fun setImageScaleType(scaleType: ImageView.ScaleType): Banner {
        this.scaleType = scaleType
        return this
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListener = listener
    }

    fun setOnBannerListener(listener: OnBannerListener) {
        bannerListener = listener
    }

    /** Shows the images from the first one and starts autoplay if it is on. */
    fun start(): Banner {
        dots.removeAllViews()
        // Dots appear only in style 1 and only for two or more images, so a single image gets no
        // dots.
        if (bannerStyle == 1 && images.size > 1) {
            for (i in images.indices) {
                dots.addView(View(context).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(ColorStateList(
                            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                            intArrayOf(Color.WHITE, 0x88FFFFFF.toInt())))
                    }
                    isSelected = i == 0
                }, LinearLayout.LayoutParams(dp(7), dp(7)).apply { leftMargin = dp(3); rightMargin = dp(3) })
            }
        }
        // Every start() sets a new adapter, so the pages are rebuilt from the current lists.
        pager.adapter = PageAdapter()
        if (autoPlay) startAutoPlay()
        return this
    }

    fun startAutoPlay() {
        // Removing the post first keeps at most one pending, so repeated calls restart the delay
        // instead of stacking faster paging.
        removeCallbacks(playTask)
        postDelayed(playTask, delayTime.toLong())
    }

    fun stopAutoPlay() {
        removeCallbacks(playTask)
    }

    /** Stops paging for good; called when the host screen is destroyed. */
    fun releaseBanner() {
        stopAutoPlay()
        // Page click handlers read bannerListener at tap time, so taps after release reach no one.
        pageChangeListener = null
        bannerListener = null
    }

    // A finger on the banner holds autoplay until it is lifted
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (autoPlay) {
            // With autoplay on, a press cancels the pending move, and a lift or cancel starts a
            // full new delay. The event still goes on to the pager either way.
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> stopAutoPlay()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startAutoPlay()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The result is truncated: 7 dp at density 2.75 is 19.25, which becomes 19 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private inner class PageAdapter : PagerAdapter() {
        override fun getCount() = images.size

        // instantiateItem returns the page view itself as the key, so the two match by identity.
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(context)
            imageView.scaleType = scaleType
            // When there are fewer titles than images, the extra pages get a null description.
            imageView.contentDescription = titles.getOrNull(position)
            // position is captured when the page is built, so the tap reports this page's own
            // index.
            imageView.setOnClickListener { bannerListener?.OnBannerClick(position) }
            container.addView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Without a loader the page stays empty.
            imageLoader?.displayImage(context, images[position], imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
