/*
 * Builds, with Anko, a RelativeLayout holding a pull-to-refresh XRefreshLayout with a full-size
 * RecyclerView, a centered loading indicator, and a centered "no data" text that starts hidden.
 * Children added later draw over earlier ones, so the indicator and the empty text sit above the
 * list. Each view gets a fixed resource id, given by the public id fields, and constructing the
 * class stores it in the shared companion instance.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import kotlin.properties.Delegates
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class UIFragCourseCatalog : AnkoComponent<Any> {
    companion object{
        /**
         * Holds the most recently constructed instance; reading it before any construction throws
         * IllegalStateException from the notNull delegate.
         */
        var instance : UIFragCourseCatalog by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * Resource ids that createView assigns to the refresh layout, list, indicator and empty text,
     * so each view can be found by id in the built tree.
     */
    val id_refresh_view = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_loading = R.id.loadingDialog
    val id_empty = R.id.empty

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {

            xRefreshLayout(ui.ctx) {
                id = id_refresh_view

                recyclerView(ui.ctx) {
                    id = id_recyclerview
                    // No edge glow or stretch effect is drawn when the list is scrolled past its
                    // ends.
                    overScrollMode = View.OVER_SCROLL_NEVER
                }.lparams{
                    width = matchParent
                    height = matchParent
                }

            }.lparams {
                width = matchParent
                height = matchParent
                alignParentTop()
                // dip turns 15 dp into pixels for the screen density, e.g. 45 px at density 3.0,
                // leaving a gap above the list.
                topMargin = dip(15)
            }

            loading(ui.ctx) {
                id = id_loading
                indicatorColor = resources.getColor(R.color.colorPrimary)
            }.lparams{
                centerInParent()
                width = wrapContent
                height = wrapContent
            }

            textView {
                id = id_empty
                textSize = 15f
                // Starts hidden; since it is full-size and added last, once shown it covers the
                // list area with the centered message.
                visibility = View.GONE
                text = resources.getString(R.string.no_data)
                textColor = resources.getColor(R.color.grey_hint)
                padding = dip(20)
                gravity = Gravity.CENTER
            }.lparams {
                centerInParent()
                width = matchParent
                height = matchParent
            }

        }

    }

    // These views are built with the given context rather than the parent's wrapped one.
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView{
        // The factory ignores the context Anko passes in and uses the captured one; theme 0 adds
        // no theme wrapper, and init runs on the new view before it is attached.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout{
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView{
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)
    }
}
