/*
 * Builds a tab screen in code with Anko: a white vertical column holding an action bar and a
 * TabHost. The TabHost wraps a column of, in order, the tab strip, a 3dp underline page indicator,
 * a 1.2dp split line, a ViewPager that fills the space left over, and a zero-size tab content
 * frame. The two private extension builders let the custom indicator and ViewPager classes be used
 * inside the DSL like the built-in views. Each new instance stores itself in the companion
 * `instance` as it is constructed.
 */
package com.brinerix.app.widget.tabhost

import android.content.Context
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.pageindicator.UnderlinePageIndicatorEx
import notL.widgets.library.pageindicator.ViewPagerIsEnableSliding

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.tabHost
import org.jetbrains.anko.tabWidget
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UITabhostUnderLine: AnkoComponent<Any>{
    companion object {
        /**
         * Delegates.notNull makes reading this before any instance exists throw
         * IllegalStateException; each construction overwrites it, so it holds the most recent
         * instance.
         */
        var instance: UITabhostUnderLine by Delegates.notNull()
    }

    init {
        instance = this@UITabhostUnderLine
    }

    /**
     * `with(ui)` returns its lambda's result, so the outer verticalLayout is the root view
     * returned.
     */
    override fun createView(ui: AnkoContext<Any>)= with(ui) {
        verticalLayout {
            backgroundColor = 0xFFFFFFFF.toInt()

            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = R.id.anxin_tab_actionbar
            addView(actionBar, RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))

            tabHost {
                // The framework TabHost.setup() finds its parts by the android.R.id.tabs and
                // android.R.id.tabcontent ids, so these three framework ids must stay as they are.
                id = android.R.id.tabhost
                backgroundColor = 0xFFFFFFFF.toInt()

                verticalLayout {
                    id = R.id.anxin_tab_layout

                    //TabWidget背景颜色
                    tabWidget {
                        id = android.R.id.tabs
                        backgroundColor = 0xFFFFFFFF.toInt()
                    }.lparams(width = matchParent, height = wrapContent){
                        weight = 0f
                    }

                    //UnderlineIndicator
                    underlinePageIndicatorEx(ui.ctx){
                        id = R.id.anxin_tab_under_line_indicator
                        backgroundColor = 0xFFFFFFFF.toInt()
                        leftPadding = dip(3)
                        rightPadding = dip(3)
                    }.lparams(width = matchParent, height = dip(3))

                    //分隔线
                    view {
                        id = R.id.anxin_tab_split_line
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(width = matchParent, height = dip(1.2f))

                    //ViewPager
                    viewPagerIsEnableSliding(ui.ctx){
                        id = R.id.anxin_tab_viewpager
                    }.lparams(width = matchParent, height = dip(0)){
                        weight = 1f
                    }

                    //tabViewContent
                    frameLayout {
                        id = android.R.id.tabcontent
                    }.lparams(width = 0, height = 0) {
                        weight = 0f
                    }

                }

            }.lparams(width = matchParent, height = wrapContent)
        }

    }

    /**
     * Creates the view with null attributes, passes theme 0 so no theme wrapper is applied, runs
     * `init` on it and adds it to the receiving ViewManager.
     */
    private inline fun ViewManager.viewPagerIsEnableSliding(context: Context, init: ViewPagerIsEnableSliding.() -> Unit): ViewPagerIsEnableSliding {
        return ankoView({ ViewPagerIsEnableSliding(context, null) }, theme = 0, init = init)
    }

    private inline fun ViewManager.underlinePageIndicatorEx(context: Context, init: UnderlinePageIndicatorEx.() -> Unit): UnderlinePageIndicatorEx {
        return ankoView({ UnderlinePageIndicatorEx(context, null) }, theme = 0, init = init)
    }
}
