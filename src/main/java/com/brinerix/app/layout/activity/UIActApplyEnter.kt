/*
 * Builds a white full-screen RelativeLayout with a shared action bar at the top and an
 * XRefreshLayout wrapping a RecyclerView below it, filling the rest. The id fields are public so
 * code holding the built view can find the bar, list and refresh container by id, and each new
 * instance is published through the companion's instance property.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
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
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

class UIActApplyEnter : AnkoComponent<Any> {

    val id_action_bar = R.id.actionBar
    val id_recyclerview = R.id.anxin_recyclerView
    val id_refresh_layout = R.id.refreshLayout

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            this.backgroundColor = Color.WHITE

            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            // The bar comes ready-made from UICommonViews, so it is attached with addView and
            // given a full-width, wrap-content height.
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            xRefreshLayout(ui.ctx) {
                id = id_refresh_layout
                recyclerView(ui.ctx) {
                    id = id_recyclerview
                    // Turns off the edge overscroll effect on the list.
                    overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                }.layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            }.lparams(matchParent, matchParent) {
                // This rule resolves against the bar's id, so actionBar.id must be set before the
                // bar is added.
                below(id_action_bar)
            }
        }
    }

    // Builds the view with the given context instead of the parent's one
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ RecyclerView(context, null, 0) }, 0, init)

    /**
     * ankoView builds the view from the given context, adds it to this parent with no theme
     * override and runs init on it.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
        ankoView({ XRefreshLayout(context) }, 0, init)

    companion object {
        // Reading instance before any UIActApplyEnter is constructed throws IllegalStateException.
        var instance : UIActApplyEnter by Delegates.notNull()
    }

    init {
        // Each construction overwrites instance, so it always points at the most recently created
        // component.
        instance = this
    }

}
