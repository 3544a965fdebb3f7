/*
 * Shows the user's courses as two swipeable tabs, one backed by CourseBroughtFragment and one by
 * CourseCollectFragment. setLayoutId inflates the layout, sets the action-bar title and back
 * button, and looks up the tab indicator, pager and underline views. initData then builds the
 * fragments and the adapter and binds them to those views, so it depends on setLayoutId having run
 * first. The back button is the only click handled, and the page-change callbacks do nothing.
 */
package com.brinerix.app.activity.personal_center.grower

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.fragment.personal_center.CourseBroughtFragment
import com.brinerix.app.fragment.personal_center.CourseCollectFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActMyCurriculum

import notL.widgets.library.pageindicator.TabPageIndicator
import notL.widgets.library.pageindicator.UnderlinePageIndicatorEx
import notL.widgets.library.pageindicator.VpiPageAdapter

import org.jetbrains.anko.setContentView

class MyCurriculumActivity: BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {
    private var title: TextView? = null
    private var indicator: TabPageIndicator? = null
    private var viewPager: ViewPager? = null
    private var mUnderlinePageIndicator: UnderlinePageIndicatorEx? = null

    /**
     * Fragment list given to VpiPageAdapter; it is filled in the same order as TITLES, purchase
     * first and collect second.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()

    /**
     * Tab captions, assigned only in initData; reading this lateinit property before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var TITLES: Array<String>
    private var tabAdapter: VpiPageAdapter? = null

    override fun setLayoutId() {
        UIActMyCurriculum().setContentView(this)
        val actionBar: View = findViewById(UIActMyCurriculum.instance.id_action_bar)
        title = actionBar.findViewById<TextView>(UICommonViews.id_title_tv)
        title?.text = resources.getString(R.string.my_course)
        val back: LinearLayout = actionBar.findViewById(UICommonViews.id_back)
        back.setOnClickListener(this)

        indicator = findViewById<TabPageIndicator>(UIActMyCurriculum.instance.id_tab_page_indicator)
        viewPager = findViewById<ViewPager>(UIActMyCurriculum.instance.id_viewpager)
        mUnderlinePageIndicator = findViewById<UnderlinePageIndicatorEx>(UIActMyCurriculum.instance.id_under_line)
    }

    override fun initData() {
        TITLES = arrayOf(getString(R.string.curriculum_purchase_title), getString(R.string.curriculum_collect_title))
        // One Bundle carrying isLazyLoad=true is set as the arguments of both fragments.
        val lazyBundle = Bundle()
        lazyBundle.putBoolean("isLazyLoad", true)
        val broughtFragment = CourseBroughtFragment()
        broughtFragment.arguments = lazyBundle
        val collectFragment = CourseCollectFragment()
        collectFragment.arguments = lazyBundle
        fragments.add(broughtFragment)
        fragments.add(collectFragment)
        // The adapter receives the fragment list and TITLES together, and both hold two entries
        // built in the same order.
        tabAdapter = VpiPageAdapter(supportFragmentManager, fragments, TITLES)
        viewPager?.adapter = tabAdapter
        indicator?.setViewPager(viewPager)
        //下划线
        mUnderlinePageIndicator?.visibility = View.VISIBLE
        mUnderlinePageIndicator?.setViewPager(viewPager)
        // indicator!! throws if the tab indicator view was not found, although every other call
        // here uses a safe call; this wires the underline to forward page changes to the tab
        // indicator.
        mUnderlinePageIndicator?.setOnPageChangeListener(indicator!!)
        mUnderlinePageIndicator?.setFades(false)
        mUnderlinePageIndicator?.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the action-bar back view is handled; clicks on any other view fall through and
            // do nothing.
            UICommonViews.id_back -> finish()
            else -> {
            }
        }
    }

    override fun onPageScrollStateChanged(p0: Int) {}

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

    override fun onPageSelected(p0: Int) {}
}
