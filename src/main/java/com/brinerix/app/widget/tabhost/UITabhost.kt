/*
 * Builds the tab screen with Anko: a TabHost holding a vertical column with a
 * ViewPagerIsEnableSliding, an empty content frame and the tab bar. The pager has zero height and
 * weight 1, so it takes all the height the tab bar leaves. The content frame is 0 by 0, because
 * each tab's content is an empty placeholder and the pages are shown by the pager.
 */
package com.brinerix.app.widget.tabhost

import android.content.Context
import android.view.ViewManager

import com.brinerix.app.R

import notL.widgets.library.pageindicator.ViewPagerIsEnableSliding

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.tabHost
import org.jetbrains.anko.tabWidget
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 图标加标题模式的标签页布局: 上面是页面, 底部是标签栏
 */
class UITabhost : AnkoComponent<Any> {

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        tabHost {
            // TabHost 按框架 id 找 TabWidget 和内容区, 这几个 id 不能改
            id = android.R.id.tabhost

            verticalLayout {
                //ViewPager
                viewPagerIsEnableSliding(ui.ctx) {
                    id = R.id.anxin_tab_viewpager
                }.lparams(width = matchParent, height = dip(0)) {
                    weight = 1f
                }

                //tabViewContent
                frameLayout {
                    id = android.R.id.tabcontent
                }.lparams(width = 0, height = 0) {
                    weight = 0f
                }

                tabWidget {
                    id = android.R.id.tabs
                }.lparams(width = matchParent, height = wrapContent) {
                    weight = 0f
                }
            }
        }
    }

    /**
     * Makes ViewPagerIsEnableSliding usable as an Anko DSL element, and theme 0 applies no extra
     * theme.
     */
    private inline fun ViewManager.viewPagerIsEnableSliding(context: Context, init: ViewPagerIsEnableSliding.() -> Unit): ViewPagerIsEnableSliding {
        return ankoView({ ViewPagerIsEnableSliding(context, null) }, theme = 0, init = init)
    }
}
