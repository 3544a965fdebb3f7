/*
 * An abstract swipe-back activity that builds a tab bar over a ViewPager of fragments, with the
 * layout style picked by the subclass. onCreate reads the mode, sets an Anko layout, pulls
 * fragments, titles and icons from the abstract hooks, and then wires the views. initUI connects
 * the TabHost, TabWidget and pager through one BaseTabHostAdapter, registered as the listener for
 * both page changes and tab changes. addTabs then gives the adapter one indicator view per title,
 * and the first tab is selected last.
 */
package com.brinerix.app.widget.tabhost

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TabWidget

import androidx.fragment.app.Fragment

import com.brinerix.app.R

import java.util.ArrayList

import notL.widgets.library.pageindicator.UnderlinePageIndicatorEx
import notL.widgets.library.pageindicator.ViewPagerIsEnableSliding
import notL.widgets.library.swipeback.SwipeBackActivity

import org.jetbrains.anko.UI
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

abstract class BaseSwipeTabActivity : SwipeBackActivity() {

    /**
     * 标签栏显示模式
     */
    enum class Mode {
        TITLE_ONLY,
        TITLE_ICON,
        ICON,
        TITLE_UNDER_LINE
    }

    var actionBar_2: View? = null
    private var mViewpager: ViewPagerIsEnableSliding? = null
    private var mTabHost: TabHost? = null
    /**
     * Prefix for tab tags, which are numbered from one: index 0 becomes "tab1" and index 2 becomes
     * "tab3".
     */
    private val TAG_TABHOST = "tab"

    /**存放Tab的Fragment*/
    private var mFragments: ArrayList<Fragment>? = null
    private var mIcons: IntArray? = null

    /**Tab 标签*/
    private var mTitles: Array<String>? = null
    private var mTabHostAdapter: BaseTabHostAdapter? = null
    private var mTabWidget: TabWidget? = null
    private var tabIndicator: LinearLayout? = null
    /**
     * This default is replaced by setMode() in onCreate before any view is built.
     */
    private var mode = Mode.TITLE_ICON


    private var mUnderlinePageIndicator: UnderlinePageIndicatorEx? = null

    /**
     * Written only by setCurrentTab, so it holds the last index requested there, not pages reached
     * by swiping.
     */
    private var mCurrentTabPosition: Int = 0 //当前选中Tab position

    /**
     * Only TITLE_ICON and TITLE_UNDER_LINE get a content view and wired views; the other modes
     * fall through without layout in onCreate and without wiring in initUI.
     */
    protected abstract fun setMode(): Mode

    protected abstract fun setTabHostTitles(): Array<String>?
    protected abstract fun setTabHostIcons(): IntArray?
    protected abstract fun setTabFragments(): ArrayList<Fragment>?
    protected abstract fun afterOnCreate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode must be known before the layout is chosen, and the layout must be set before
        // initUI can find its views.
        mode = setMode()
        if (mode == Mode.TITLE_ICON) {
            UITabhost().setContentView(this)
        } else if (mode == Mode.TITLE_UNDER_LINE) {
            UITabhostUnderLine().setContentView(this)
        }
        // The data hooks run before initUI because the adapter constructor force-unwraps
        // mFragments, and initTabHost force-unwraps both fragments and titles.
        mFragments = setTabFragments()
        mTitles = setTabHostTitles()
        mIcons = setTabHostIcons()
        onActivityCreate()
        initUI()
        initTabHost()
        afterOnCreate()
    }


    private fun initUI() {
        when (mode) {
            Mode.TITLE_ICON -> {
                mViewpager = findViewById<View>(R.id.anxin_tab_viewpager) as ViewPagerIsEnableSliding
                mTabHost = findViewById<View>(android.R.id.tabhost) as TabHost
                mTabHost?.setup()

                mTabWidget = findViewById<View>(android.R.id.tabs) as TabWidget
                mTabWidget?.setStripEnabled(false)
                // Only icon mode removes the TabWidget divider; underline mode keeps the default
                // divider.
                mTabWidget?.setDividerDrawable(null)

                mTabHostAdapter = BaseTabHostAdapter(this, mTabHost!!, mFragments!!, mViewpager!!)
                mViewpager?.adapter = mTabHostAdapter
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)
                mTabHost?.setOnTabChangedListener(mTabHostAdapter)
            }
            Mode.TITLE_UNDER_LINE -> {
                actionBar_2 = findViewById<View>(R.id.anxin_tab_actionbar)
                mUnderlinePageIndicator =
                    findViewById<View>(R.id.anxin_tab_under_line_indicator) as UnderlinePageIndicatorEx
                mViewpager = findViewById<View>(R.id.anxin_tab_viewpager) as ViewPagerIsEnableSliding
                mTabHost = findViewById<View>(android.R.id.tabhost) as TabHost
                mTabHost?.setup()

                mTabWidget = findViewById<View>(android.R.id.tabs) as TabWidget
                mTabWidget?.setStripEnabled(false)

                mTabHostAdapter = BaseTabHostAdapter(this, mTabHost!!, mFragments!!, mViewpager!!)
                mViewpager?.adapter = mTabHostAdapter
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)
                mTabHost?.setOnTabChangedListener(mTabHostAdapter)

                // The indicator follows the same pager and also forwards page changes to the
                // adapter, so both the underline and the adapter react to swipes.
                if (mUnderlinePageIndicator != null) {
                    mUnderlinePageIndicator?.setViewPager(mViewpager!!)
                    mUnderlinePageIndicator?.setFades(false)
                    mUnderlinePageIndicator?.setOnPageChangeListener(mTabHostAdapter!!)
                }

            }
            else -> {
            }

        }
    }

    private fun initTabHost() {
        // Each title needs its own fragment. Icons are not checked here, but icon mode reads
        // mIcons at each title index, so it needs at least as many icons as titles.
        if (mFragments!!.size != mTitles!!.size) {
            throw IllegalStateException("Fragments and titles must be the same")
        }
        addTabs()
        setCurrentTab(0)
    }

    private fun addTabs() {

        for (i in mTitles!!.indices) {
            if (mode == Mode.TITLE_ICON) {
                tabIndicator = initTabView(i)
            } else if (mode == Mode.TITLE_UNDER_LINE) {
                tabIndicator = initTabViewUnderLine(i)
            }

            // The same field is reassigned on every pass, so after the loop it holds only the
            // indicator of the last tab.
            mTabHostAdapter!!.buildTabSpec(TAG_TABHOST + (i + 1).toString(), tabIndicator!!)
        }
        // Called once, after every tab spec is registered, so the adapter refreshes a single time
        // with the full set.
        mTabHostAdapter!!.notifyDataSetChanged()
    }


    /**
     * 创建下划线模式的 tab indicator（只有标题）
     *
     * @param index
     * tab 的位置
     * @return tab indicator
     */
    private fun initTabViewUnderLine(index: Int): LinearLayout {
        return UI {
            verticalLayout {
                relativeLayout {
                    textView {
                        //标题
                        id = index + 10
                        text = mTitles!![index]
                        textSize = 15f
                        setTextColor(context.resources.getColorStateList(R.color.tab_font_selector))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(3)
                        centerInParent()
                    }
                }.lparams(width = wrapContent, height = dip(38)) { //整体
                    gravity = Gravity.CENTER
                    weight = 1f
                }
            }
        }.view as LinearLayout
    }

    /**
     * 创建图标加标题模式的 tab indicator
     *
     * @param index
     * tab 的位置
     * @return tab indicator
     */
    private fun initTabView(index: Int): LinearLayout {
        return UI {
            verticalLayout {
                relativeLayout {
                    imageView {
                        //图标
                        id = index + 1
                        backgroundResource = mIcons!![index]
                    }.lparams(width = dip(26), height = dip(26)) {
                        topMargin = dip(8)
                        alignParentTop()
                        centerHorizontally()
                    }

                    textView {
                        //标题
                        id = mTitles!!.size + index
                        text = mTitles!![index]
                        textSize = 13f
                        setTextColor(context.resources.getColorStateList(R.color.tab_font_selector))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(3)
                        // Places the title under the icon by pointing at the icon's id, index + 1.
                        below(index + 1)
                        centerHorizontally()
                    }
                }.lparams(width = wrapContent, height = dip(62)) { //整体
                    gravity = Gravity.CENTER
                    weight = 1f
                }
            }
        }.view as LinearLayout
    }

    /**
     * Valid only after onCreate has wired the pager in one of the two built modes; otherwise the
     * force-unwrap throws.
     */
    fun getViewPager(): ViewPagerIsEnableSliding {
        return this.mViewpager!!
    }

    /**
     * Setting currentTab on the TabHost fires the tab-change listener that initUI registered on
     * the adapter.
     */
    fun setCurrentTab(index: Int) {
        mCurrentTabPosition = index
        mTabHost!!.currentTab = index
    }

    /**
     * Sets how many pages the pager keeps built on each side of the current one; it needs the
     * pager from initUI.
     */
    fun setOffScreenPageLimit(limit: Int) {
        mViewpager!!.offscreenPageLimit = limit
    }

    /**
     * Turns swiping between pages on or off through the custom pager class.
     */
    fun setTabSlidingEnable(isSliding: Boolean) {
        mViewpager!!.setSlidingEnabled(isSliding)
    }
}
