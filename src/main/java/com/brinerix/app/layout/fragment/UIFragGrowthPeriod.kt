/*
 * Builds, with Anko's layout DSL, a RelativeLayout holding a 190dp banner pinned to the top, a
 * centred loading indicator, a hidden full-size no-data message, and a column of a scrollable tab
 * strip over a pager placed below the banner. The id fields expose the ids given to these views.
 * Each construction stores itself in the companion's instance. The private extensions let custom
 * widgets join the DSL like built-in ones.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.google.android.material.tabs.TabLayout

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.banner.Banner

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.viewPager

class UIFragGrowthPeriod : AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any
         * UIFragGrowthPeriod has been constructed; each later construction overwrites it.
         */
        var instance: UIFragGrowthPeriod by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * Public so callers can find each view by the same id this layout assigns.
     */
    val id_banner = R.id.growthPeriodBanner
    val id_tab_page_indicator = R.id.growthPeriodIndicator
    val id_viewpager = R.id.growthPeriodViewpager
    val id_go_consultation = R.id.btnGoConsultation
    val id_empty = R.id.empty
    val id_loading = R.id.loadingDialog

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {

            banner(ctx) {
                // The tab column's BELOW rule refers to this id, so without it that rule would
                // find no anchor and the column would start at the top.
                id = id_banner
            }.lparams(matchParent, dip(190)) {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }

            loading(ctx) {
                id = id_loading
                setIndicatorColor(resources.getColor(R.color.colorPrimary))
            }.lparams(wrapContent, wrapContent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }

            textView {
                id = id_empty
                textSize = 16f
                // Starts hidden and spans the whole parent, with its text centred by gravity.
                visibility = View.GONE
                text = resources.getString(R.string.no_data)
                textColor = resources.getColor(R.color.grey_hint)
                padding = dip(20)
                gravity = Gravity.CENTER
            }.lparams(matchParent, matchParent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }

            // Tabs and pager stacked below the banner
            verticalLayout {

                tabLayout(ctx) {
                    id = id_tab_page_indicator
                    // Scrollable mode keeps tabs at their natural width and scrolls them sideways
                    // instead of squeezing them to fit.
                    tabMode = TabLayout.MODE_SCROLLABLE
                    setSelectedTabIndicatorColor(resources.getColor(android.R.color.white))
                    setTabTextColors(resources.getColorStateList(R.color.tab_font_selector))
                    backgroundColor = resources.getColor(R.color.tab_bg)
                }.lparams(matchParent, wrapContent)

                viewPager {
                    id = id_viewpager
                }.lparams(matchParent, matchParent) {
                    // Weight 1 gives the pager the column's space left after the tab strip.
                    this.weight = 1f
                }
            }.lparams(matchParent, wrapContent) {
                addRule(RelativeLayout.BELOW, id_banner)
            }
        }
    }

    private inline fun ViewManager.loading(context: Context, init: (AVLoadingIndicatorView).() -> Unit): AVLoadingIndicatorView {
        // Theme 0 means Anko wraps no extra theme; the style resource is passed as the view's
        // third constructor argument.
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, 0, init)
    }

    private inline fun ViewManager.banner(context: Context, init: (Banner).() -> Unit): Banner {
        return ankoView({ Banner(context) }, 0, init)
    }

    private inline fun ViewManager.tabLayout(context: Context, init: (TabLayout).() -> Unit): TabLayout {
        return ankoView({ TabLayout(context) }, 0, init)
    }
}
