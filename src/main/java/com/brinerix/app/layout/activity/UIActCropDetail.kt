/*
 * Builds a tabbed crop detail screen with Anko: an action bar at the top, and below it a vertical
 * layout that stacks a scrollable TabLayout above a ViewPager. Building the component stores it in
 * the companion `instance`. The `id_*` fields expose the resource ids given to the views.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import com.google.android.material.tabs.TabLayout

import kotlin.properties.Delegates

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.support.v4.viewPager

// 作物详情
class UIActCropDetail : AnkoComponent<Any> {
    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE

            val actionBarView = UICommonViews.actionBar(context)
            // This id is the anchor for `below(id_action_bar)` on the vertical layout.
            actionBarView.id = id_action_bar
            addView(actionBarView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            verticalLayout {
                tabLayout(ctx) {
                    id = id_tab_page_indicator

                    // In scrollable mode, tabs keep their natural width and the strip scrolls, so
                    // tabs are not squeezed to fit the screen.
                    tabMode = TabLayout.MODE_SCROLLABLE
                    setSelectedTabIndicatorColor(resources.getColor(android.R.color.white))
                    // A colour state list lets the selected tab's text use a different colour from
                    // the others.
                    tabTextColors = resources.getColorStateList(R.color.tab_font_selector)
                    backgroundColor = resources.getColor(R.color.tab_bg)
                }.lparams(width = matchParent, height = wrapContent)

                viewPager {
                    id = id_viewpager
                }.lparams(width = matchParent, height = matchParent) {
                    // A weight of 1 gives the pager the vertical space left after the tab strip.
                    weight = 1f
                }

            }.lparams(width = matchParent, height = wrapContent) {
                below(id_action_bar)
            }

        }

    }

    /**
     * `theme = 0` adds no themed wrapper, so the TabLayout is built with the given context, added
     * to the parent, and then configured by `init`.
     */
    private inline fun ViewManager.tabLayout(context: Context, init: TabLayout.() -> Unit): TabLayout {
        return ankoView({ TabLayout(context) }, theme = 0) {
            init()
        }
    }

    companion object {
        /**
         * Reading this before any instance is built throws IllegalStateException, and each new
         * instance replaces the one before.
         */
        var instance: UIActCropDetail by Delegates.notNull<UIActCropDetail>()
    }

    val id_action_bar = R.id.actionBar
    val id_tab_page_indicator = R.id.tabPageIndicator
    val id_viewpager = R.id.anxin_tab_viewpager
}
