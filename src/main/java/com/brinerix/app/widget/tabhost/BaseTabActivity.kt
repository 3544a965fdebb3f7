/*
 * An abstract activity that builds a tabbed screen: onCreate asks the subclass for a mode,
 * fragments, titles and icons, sets an Anko layout for that mode, then wires a ViewPager, a
 * TabHost and a BaseTabHostAdapter together. The adapter is built from the fragment list, so
 * fragments must be loaded before initUI runs. initTabHost must follow initUI, because it adds one
 * tab spec per title through that adapter and then selects tab 0. The underline modes also attach
 * an underline indicator to the pager, and their title views are collected in titlesView until
 * onDestroy clears it.
 */
package com.brinerix.app.widget.tabhost

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TabHost
import android.widget.TabWidget
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.brinerix.app.R
import com.githang.statusbar.StatusBarCompat

import java.util.ArrayList

import notL.common.library.Rom
import notL.widgets.library.pageindicator.UnderlinePageIndicatorEx
import notL.widgets.library.pageindicator.ViewPagerIsEnableSliding

import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

abstract class BaseTabActivity : AppCompatActivity() {
     /**
      * Found by id in initUI and null until then; the public helpers below dereference it with !!,
      * so they must not be called before onCreate has run initUI.
      */
     private var mViewpager: ViewPagerIsEnableSliding? = null
     private var mTabHost: TabHost? = null
     var mTabWidget: TabWidget? = null
     private var mTabHostAdapter: BaseTabHostAdapter? = null
     /**
      * Assigned only in the two underline modes; it stays null in TITLE_ICON.
      */
     var actionBar_2: View? = null

    /**
     * Assigned only in TITLE_UNDER_LINE_NONE, so hideSplitLine does nothing in the other modes.
     */
    var viewLine: View? = null
    private var mUnderlinePageIndicator: UnderlinePageIndicatorEx? = null
    /**
     * Holds the view built for the current tab during addTabs and is replaced on each loop pass.
     */
    private var tabIndicator: LinearLayout? = null

    private var mFragments: ArrayList<Fragment>? = null
    private var mTitles: Array<String>? = null
    private var mIcons: IntArray? = null

    /**
     * Tab tags are this prefix plus a position counted from 1, so the tags run "tab1", "tab2", and
     * so on.
     */
    private val TAG_TABHOST = "tab"

    /**
     * Written by setCurrentTab but not read anywhere in this class.
     */
    private var mCurrentTabPosition: Int = 0

    /**
     * Title views from the underline modes, in tab order; TITLE_ICON titles are never added here.
     */
    var titlesView = ArrayList<TextView>()

    /**
     * Stays TITLE_ICON only until onCreate replaces it with the value from setMode.
     */
    private var mode = Mode.TITLE_ICON

    /**
     * Only TITLE_ICON and the two underline modes get a layout, views and tab views in this class;
     * TITLE_ONLY and ICON reach empty branches.
     */
    enum class Mode {
        TITLE_ONLY,

        TITLE_ICON,

        ICON,
        TITLE_UNDER_LINE,
        TITLE_UNDER_LINE_NONE
    }


    /**
     * Called once in onCreate after the layout is set; the list's size must equal the title count,
     * or initTabHost throws IllegalStateException.
     */
    protected abstract fun setTabFragments(): ArrayList<Fragment>?

    protected abstract fun setTabHostTitles(): Array<String>

    /**
     * Indexed by tab position only in TITLE_ICON, so in that mode it needs at least one entry per
     * title.
     */
    protected abstract fun setTabHostIcons(): IntArray

    /**
     * Read once, before any view exists; the result decides which layout is set and how the tabs
     * are built.
     */
    protected abstract fun setMode(): Mode

    /**
     * Runs after super.onCreate but before setMode and before any content view is set.
     */
    protected abstract fun beforeOnCreate()

    /**
     * Runs last, after the tabs exist, tab 0 is selected and the status bar is coloured.
     */
    protected abstract fun afterOnCreate()


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        beforeOnCreate()
        mode = setMode()
        // Only these three modes set a content view, so the find calls in initUI have a layout to
        // search.
        if (mode == Mode.TITLE_ICON) {
            UITabhost().setContentView(this)
        } else if (mode == Mode.TITLE_UNDER_LINE || mode == Mode.TITLE_UNDER_LINE_NONE) {
            UITabhostUnderLine().setContentView(this)
        }

        // Loaded after the layout is set but before initUI, which passes the fragment list to the
        // adapter with !!.
        mFragments = setTabFragments()
        mTitles = setTabHostTitles()
        mIcons = setTabHostIcons()

        initUI()

        initTabHost()

        StatusBarCompat.setStatusBarColor(
            this, resources.getColor
                (R.color.colorPrimaryDark)
        )
        // Vivo devices on Android 5.x: translucent status bar
        if (Rom.isVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On this path the window becomes translucent and fits system windows, so content is
            // laid out below the status bar.
            StatusBarCompat.setTranslucent(window, true)
            //make content not over status bar
            StatusBarCompat.setFitsSystemWindows(window, true)
        }

        afterOnCreate()

    }


    /**
     * Each handled mode looks up its views by id, disables the tab strip and dividers, and
     * registers one adapter as the pager's data source and as a listener on both the pager and the
     * TabHost.
     */
    private fun initUI() {
        when (mode) {
            Mode.TITLE_ICON -> {
                mViewpager = find<ViewPagerIsEnableSliding>(R.id.anxin_tab_viewpager)
                mTabHost = find<TabHost>(android.R.id.tabhost)
                // A TabHost found by id rather than hosted by a TabActivity needs setup() before
                // tabs are added to it.
                mTabHost?.setup()
                mTabWidget = find<TabWidget>(android.R.id.tabs)

                mTabWidget?.setStripEnabled(false)
                mTabWidget?.setDividerDrawable(null)

                //=========set bg of the tab  bar========
                mTabWidget?.backgroundColor = resources.getColor(R.color.main_tab_bg)

                mTabHostAdapter = BaseTabHostAdapter(
                    this@BaseTabActivity, mTabHost!!,
                    mFragments!!, mViewpager!!
                )

                mViewpager?.setAdapter(mTabHostAdapter)
                // Registering the adapter on both the pager and the TabHost gives it every page
                // change and every tab change.
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)
                mTabHost?.setOnTabChangedListener(mTabHostAdapter)
            }

            Mode.TITLE_UNDER_LINE -> {
                actionBar_2 = find<View>(R.id.anxin_tab_actionbar)
                mUnderlinePageIndicator =
                    find<UnderlinePageIndicatorEx>(R.id.anxin_tab_under_line_indicator)
                mViewpager = find<ViewPagerIsEnableSliding>(R.id.anxin_tab_viewpager)
                mTabHost = find<TabHost>(android.R.id.tabhost)
                mTabHost?.setup()
                mTabWidget = find<TabWidget>(android.R.id.tabs)

                mTabWidget?.setStripEnabled(false)
                mTabWidget?.setDividerDrawable(null)

                //=========set bg of the tab  bar========
                mTabWidget?.backgroundColor = resources.getColor(R.color.main_tab_bg)
                mTabHostAdapter = BaseTabHostAdapter(
                    this@BaseTabActivity, mTabHost!!,
                    mFragments!!, mViewpager!!
                )

                mViewpager?.setAdapter(mTabHostAdapter)
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)
                mTabHost?.setOnTabChangedListener(mTabHostAdapter)


                // The indicator follows the pager without fading and reports page changes to the
                // same adapter.
                if (mUnderlinePageIndicator != null) {
                    mUnderlinePageIndicator!!.setViewPager(mViewpager!!)
                    mUnderlinePageIndicator!!.setFades(false)
                    mUnderlinePageIndicator!!.setOnPageChangeListener(mTabHostAdapter!!)

                }

            }

            Mode.TITLE_UNDER_LINE_NONE -> {
                actionBar_2 = find<View>(R.id.anxin_tab_actionbar)
                mUnderlinePageIndicator =
                    find<UnderlinePageIndicatorEx>(R.id.anxin_tab_under_line_indicator)
                mViewpager = find<ViewPagerIsEnableSliding>(R.id.anxin_tab_viewpager)
                mTabHost = find<TabHost>(android.R.id.tabhost)

                // The split line exists only in this mode's layout; hideSplitLine acts on it.
                viewLine = find<View>(R.id.anxin_tab_split_line)
                mTabHost?.setup()
                mTabWidget = find<TabWidget>(android.R.id.tabs)
                mTabWidget?.backgroundColor = resources.getColor(R.color.main_tab_bg)

                mTabWidget?.setStripEnabled(false)
                mTabWidget?.setDividerDrawable(null)

                mTabHostAdapter = BaseTabHostAdapter(
                    this@BaseTabActivity, mTabHost!!,
                    mFragments!!, mViewpager!!
                )

                mViewpager?.setAdapter(mTabHostAdapter)
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)
                mTabHost?.setOnTabChangedListener(mTabHostAdapter)


                if (mUnderlinePageIndicator != null) {
                    // The indicator is hidden here but still attached to the pager and the
                    // adapter.
                    mUnderlinePageIndicator?.visibility = View.GONE
                    mUnderlinePageIndicator?.setViewPager(mViewpager!!)
                    mUnderlinePageIndicator?.setFades(false)
                    mUnderlinePageIndicator?.setOnPageChangeListener(mTabHostAdapter!!)

                }

            }

            else -> {
            }
        }


    }


    fun hideSplitLine() {
        viewLine?.visibility = View.GONE
    }

    private fun initTabHost() {


        // For example, three fragments and two titles throw here before any tab is added.
        if (mFragments?.size != mTitles?.size)
            throw IllegalStateException("Fragments and titles must be the same")

        addTabs()
        // Selects tab 0 only after every tab spec exists.
        this.setCurrentTab(0)
    }


    /**
     * 包含图片跟文字 或者文字
     */
    private fun addTabs() {

        for (i in mTitles!!.indices) {
            if (mode == Mode.TITLE_ICON) {

                tabIndicator = initTabView(i)
            } else if (mode == Mode.TITLE_UNDER_LINE || mode == Mode.TITLE_UNDER_LINE_NONE) {
                tabIndicator = initTabViewUnderLine(i)
            }
            // The tag uses i + 1, so the first tab (i = 0) gets "tab1".
            mTabHostAdapter?.buildTabSpec(TAG_TABHOST + (i + 1).toString(), tabIndicator!!)

        }



        // Called once, after all tab specs are added.
        mTabHostAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds a title-only tab view; title ids are position plus 10, so tab 0 gets 10.
     */
    private fun initTabViewUnderLine(i: Int): LinearLayout {
        return UI {
            verticalLayout {
                relativeLayout {
                    textView {
                        id = i + 10
                        text = mTitles!![i]
                        textSize = 14f
                        gravity = Gravity.CENTER
                        setTextColor(context.resources.getColorStateList(R.color.tab_font_selector))
                        // Each title view is collected as it is built, so titlesView ends up in
                        // the same order as the tabs.
                        titlesView.add(this)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(2)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    weight = 1f
                    topMargin = dip(11)
                    bottomMargin = dip(11)
                    gravity = Gravity.CENTER
                }
            }
        }.view as LinearLayout
    }

    /**
     * Builds a tab view with a 26dp icon above a title, inside a 62dp-high cell that takes equal
     * weight.
     */
    private fun initTabView(i: Int): LinearLayout {
        return UI {
            verticalLayout {
                relativeLayout {
                    // the icon id is referenced by the title below it
                    val iconId = i + 1
                    imageView {
                        id = iconId
                        backgroundResource = mIcons!![i]
                    }.lparams(width = dip(26), height = dip(26)) {
                        topMargin = dip(2)
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    textView {
                        // With four titles, the icon ids run from 1 to 4 and the title ids run
                        // from 4 to 7.
                        id = mTitles!!.size + i
                        text = mTitles!![i]
                        textSize = 13f
                        setTextColor(context.resources.getColorStateList(R.color.tab_font_selector))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(5)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        addRule(RelativeLayout.BELOW, iconId)
                    }
                }.lparams(width = wrapContent, height = dip(62)) {
                    weight = 1f
                    gravity = Gravity.CENTER
                }
            }
        }.view as LinearLayout
    }


    /**
     * Throws if called before initUI has found the pager.
     */
    fun getViewPager(): ViewPagerIsEnableSliding {
        return mViewpager!!
    }

    /**
     * Goes straight to the TabHost; the adapter's tab listener then receives the change.
     */
    fun setCurrentTab(position: Int) {
        mCurrentTabPosition = position
        mTabHost!!.setCurrentTab(position)
    }

    /**
     * Sets how many pages on each side of the current one the pager keeps alive.
     */
    fun setOffScreenPageLimit(limit: Int) {
        mViewpager!!.offscreenPageLimit = limit
    }


    /**
     * Turns swipe paging on or off through the pager subclass; tabs can still be tapped.
     */
    fun setTabSlidingEnable(isSliding: Boolean) {
        mViewpager!!.setSlidingEnabled(isSliding)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the collected title views so the list holds no views once the activity is
        // destroyed.
        titlesView.clear()
    }


}
