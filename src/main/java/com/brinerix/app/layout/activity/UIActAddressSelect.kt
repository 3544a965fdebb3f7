/*
 * Builds the address selection screen as a white RelativeLayout: the action bar is at the top, and
 * under it a pull-to-refresh container fills the rest with a RecyclerView. A centered empty-state
 * TextView starts out GONE. It is a full-size sibling of the list, so switching its visibility
 * shows it over the list area. The two private extension builders create the refresh layout and
 * the list from the context passed in, which here is ui.ctx. The companion instance holds the most
 * recently constructed component.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class UIActAddressSelect : AnkoComponent<Any> {
    companion object {
        var instance: UIActAddressSelect by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_action_bar = R.id.actionBar
    val id_refreshlayout = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_empty = R.id.empty

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(-1, -2))
            backgroundColor = Color.WHITE
            // The refresh container is declared before the empty view, so the empty view is drawn
            // on top of it when it is visible.
            xRefreshLayout(ui.ctx) {
                id = id_refreshlayout
                recyclerView(ui.ctx) {
                    id = id_recyclerview
                    isNestedScrollingEnabled = false
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent) {
                // This anchors the refresh area under the action bar; matchParent height then
                // fills only what is left below it.
                below(id_action_bar)
            }
            textView {
                id = id_empty
                gravity = Gravity.CENTER
                textSize = 16f
                textColor = resources.getColor(R.color.grey_hint)
                // The view is hidden at creation, and its text is left unset here.
                visibility = View.GONE
            }.lparams(width = matchParent, height = matchParent) {
                centerInParent()
            }
        }
    }

    // Views are built with the given context instead of the parent's wrapped one
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
            ankoView({ XRefreshLayout(context) }, theme = 0, init = init)

    /**
     * The factory calls the three-argument constructor with no attribute set and default style 0;
     * theme = 0 tells ankoView to apply no theme wrapper.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
            ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
}
