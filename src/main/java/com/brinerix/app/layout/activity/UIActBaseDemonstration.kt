/*
 * Builds a white RelativeLayout with a shared action bar on top, and below it a vertical stack of
 * a tab page indicator over a ViewPager. A "no data" TextView is also added, hidden and centered
 * over the whole layout, for callers to show when there is nothing to page through. The id fields
 * are public so code holding the built view can look up these children. Each new instance replaces
 * the one published through the companion's instance property.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import kotlin.properties.Delegates
import notL.widgets.library.pageindicator.TabPageIndicator
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActBaseDemonstration : AnkoComponent<Any> {

    val id_action_bar = R.id.actionBar
    val id_tab_page_indicator = R.id.tabPageIndicator
    val id_viewpager = R.id.viewPager
    /**
     * Id of the hidden "no data" message view.
     */
    val id_empty = R.id.empty

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            this.backgroundColor = Color.WHITE

            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            verticalLayout {
                tabPageIndicator(ui.ctx) {
                    id = id_tab_page_indicator
                    backgroundColor = resources.getColor(R.color.tab_bg)
                }.lparams(matchParent, wrapContent) {
                    // dip converts density-independent units to pixels, so 6 becomes 12px on a
                    // screen of density 2.
                    leftMargin = dip(6)
                    rightMargin = dip(6)
                }
                viewPager {
                    id = id_viewpager
                }.lparams(matchParent, matchParent) {
                    // Weight 1 lets the pager take whatever height the indicator leaves in the
                    // vertical stack.
                    weight = 1f
                }
            }.lparams(matchParent, wrapContent) {
                // Relies on actionBar.id having been set before this rule is resolved.
                below(id_action_bar)
            }

            textView {
                id = id_empty
                textSize = 16f
                // GONE keeps the message out of layout entirely until a caller makes it visible.
                visibility = View.GONE
                text = resources.getString(R.string.no_data)
                textColor = resources.getColor(R.color.grey_hint)
                // Applies 20dp of padding on every side.
                dip(20).let { padding = it }
                gravity = Gravity.CENTER
            }.lparams(matchParent, matchParent) {
                // Added after the stack, so when shown it draws over the pager and centers its
                // text within the whole layout.
                centerInParent()
            }

        }
    }

    // Builds the indicator with the given context instead of the parent's one
    private inline fun ViewManager.tabPageIndicator(context: Context, init: TabPageIndicator.() -> Unit): TabPageIndicator =
        ankoView({ TabPageIndicator(context) }, 0, init)

    companion object {
        // Reading instance before any UIActBaseDemonstration is constructed throws
        // IllegalStateException.
        var instance : UIActBaseDemonstration by Delegates.notNull()
    }

    init {
        // Each construction overwrites instance with the newest component.
        instance = this
    }

}
