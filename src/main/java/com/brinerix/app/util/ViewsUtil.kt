/*
 * Sets up a pull-to-refresh XRefreshLayout around a target view. It installs an over-scroll
 * decorator that wraps a refresh processor, sets up gestures, and turns refresh and load-more on
 * or off. It then attaches a Sina-style header and a loading footer, and hides over-scroll effects
 * at both ends.
 */
package com.brinerix.app.util

import android.content.Context
import android.graphics.Color
import android.view.View
import com.brinerix.app.R
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.refreshlayout.footer.LoadingView
import notL.widgets.library.refreshlayout.header.SinaRefreshView
import notL.widgets.library.refreshlayout.processor.OverScrollDecorator
import notL.widgets.library.refreshlayout.processor.RefreshProcessor

/**
 * 布局工具类
 */

object ViewsUtil {

    /**
     * @param context context
     * @param refreshView 刷新控件
     * @param targetView 被刷新的View (ListView,ScrollView...)
     * @param enableRefresh 是否开启刷新
     * @param enableLoadmore 是否开启加载更多
     * @return 传入的refreshView
     */
    fun initXRefreshLayout(context: Context, refreshView: XRefreshLayout?, targetView: View?, enableRefresh: Boolean, enableLoadmore: Boolean): XRefreshLayout? {
        // 通过Decorator修饰刷新控件
        refreshView?.setDecorator(OverScrollDecorator(refreshView.cp, RefreshProcessor(refreshView.cp)))
        // 给整个父类设定手势操作
        refreshView?.initGestureDetector()
        // 设置被刷新的View
        refreshView?.targetView = targetView
        refreshView?.setEnableLoadmore(enableLoadmore)
        refreshView?.setEnableRefresh(enableRefresh)
        // 设置头尾的部分
        val headerView = SinaRefreshView(context)
        headerView.setArrowResource(R.drawable.default_ptr_rotate)
        headerView.setTextColor(Color.BLACK)
        refreshView?.setHeaderView(headerView)
        val footerView = LoadingView(context)
        refreshView?.setBottomView(footerView)
        // 自定义效果
        refreshView?.setOverScrollTopShow(false)
        refreshView?.setOverScrollBottomShow(false)

        return refreshView
    }

}
