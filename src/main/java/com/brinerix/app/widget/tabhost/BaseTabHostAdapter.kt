/*
 * Keeps a TabHost and a ViewPager on the same index, and serves the fragment list to the pager.
 * Picking a tab moves the pager and, when the activity implements IOnTabChangedListenerInActivity,
 * tells the activity too. Swiping to a page selects the matching tab. Both listeners fire only
 * once this object is registered with both views, which the constructor does not do. Tabs must be
 * added in the same order as the fragments.
 */
package com.brinerix.app.widget.tabhost

import android.view.View
import android.view.ViewGroup
import android.widget.TabHost

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import java.util.ArrayList

/**
 * TabHost 与 ViewPager 联动: 点标签切页, 滑页切标签. Activity 实现了 IOnTabChangedListenerInActivity 时通知它
 */
class BaseTabHostAdapter(
        private val activity: FragmentActivity,
        private val tabHost: TabHost,
        private val fragments: ArrayList<Fragment>,
        private val viewPager: ViewPager
) : FragmentPagerAdapter(activity.supportFragmentManager), TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * 添加一个标签; 页面内容由 ViewPager 显示, 标签本身只放一个空 View
     */
    fun buildTabSpec(tag: String, indicator: View) {
        // This content view goes into the TabHost's content frame, while the pager shows the real
        // page.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent { View(activity) })
    }

    override fun onTabChanged(tabId: String?) {
        val position = tabHost.currentTab
        // Moving the pager makes onPageSelected set the same tab again. TabHost ignores that
        // because the tab is already current, so the two listeners stop there.
        viewPager.currentItem = position
        (activity as? IOnTabChangedListenerInActivity)?.onTabChanged(position)
    }

    override fun onPageSelected(position: Int) {
        // 切标签时不让标签栏抢走焦点
        val widget = tabHost.tabWidget
        val focusability = widget.descendantFocusability
        widget.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Selecting a tab makes the tab bar take focus. Blocking its children during this call
        // prevents that, and the old setting is restored afterwards.
        tabHost.currentTab = position
        widget.descendantFocusability = focusability
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
