/*
 * Builds a white vertical screen holding the shared action bar, then a tab strip, a hidden
 * underline indicator and a ViewPager, all created with the Anko DSL. Two private ViewManager
 * extensions let the third-party indicator widgets be added like built-in Anko views. Building the
 * component stores it in the companion's instance. The ids are exposed so code holding the view
 * can find the indicator and the pager and connect them.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.pageindicator.TabPageIndicator
import notL.widgets.library.pageindicator.UnderlinePageIndicatorEx

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActMyCurriculum : AnkoComponent<Any> {
    companion object {
        /**
         * As with the other screens, reading this before any UIActMyCurriculum exists throws
         * IllegalStateException, and each construction overwrites it.
         */
        var instance: UIActMyCurriculum by Delegates.notNull()
    }

    val id_action_bar = R.id.actionBar
    val id_tab_page_indicator = R.id.tabPageIndicator
    val id_viewpager = R.id.anxin_tab_viewpager
    val id_under_line = R.id.anxin_underline

    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            backgroundColor = Color.WHITE

            val action_bar = UICommonViews.actionBar(context)
            action_bar.id = id_action_bar
            // The bar comes back as a ready-made view rather than from an Anko builder, so it is
            // attached with addView and explicit layout params.
            addView(action_bar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT))

            verticalLayout {
                // ui.ctx is the AnkoContext's own context, which the helper passes straight to the
                // TabPageIndicator constructor.
                tabPageIndicator(ui.ctx) {
                    id = id_tab_page_indicator
                    backgroundColor = resources.getColor(R.color.tab_bg)
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    leftMargin = dip(6)
                    rightMargin = dip(6)
                }

                underlinePageIndicatorEx(ui.ctx) {
                    id = id_under_line
                    backgroundColor = Color.WHITE
                    // While GONE, the underline takes no space, and its 3dp height and padding
                    // apply only once something makes it visible.
                    visibility = View.GONE
                    leftPadding = dip(3)
                    rightPadding = dip(3)
                }.lparams {
                    width = matchParent
                    height = dip(3)
                }

                viewPager {
                    id = id_viewpager
                }.lparams {
                    width = matchParent
                    height = matchParent
                    // With weight 1f, the pager takes whatever height the inner layout has left
                    // after the tab strip and underline.
                    weight = 1f
                }
            }.lparams {
                width = matchParent
                height = wrapContent
            }
        }
    }

    // The indicators are built with the given context, not the parent's wrapped one
    private inline fun ViewManager.tabPageIndicator(context: Context, init: TabPageIndicator.() -> Unit) =
            ankoView({ TabPageIndicator(context) }, 0, init)

    /**
     * ankoView builds the widget with a null AttributeSet and theme 0, which adds no theme
     * wrapper. It then runs init on the widget and adds it to the receiver.
     */
    private inline fun ViewManager.underlinePageIndicatorEx(context: Context, init: UnderlinePageIndicatorEx.() -> Unit) =
            ankoView({ UnderlinePageIndicatorEx(context, null) }, 0, init)
}
