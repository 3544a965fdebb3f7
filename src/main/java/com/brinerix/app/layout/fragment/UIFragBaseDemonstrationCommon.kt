/*
 * Lays out a shared list screen with Anko: a pull-to-refresh container pinned to the top holds a
 * list that never shows overscroll effects. A hidden "no data" text and a loading indicator are
 * both centered over it. Callers find these views by the id properties and switch their visibility
 * themselves, since nothing here toggles them. Building the class stores it in a companion field.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView

class UIFragBaseDemonstrationCommon : AnkoComponent<Any> {
    override fun createView(ui: AnkoContext<Any>)= with(ui) {
        relativeLayout {
            xRefreshLayout(ctx) {
                id = id_refresh_view

                recyclerView(ctx) {
                    id = id_recyclerview
                    overScrollMode = View.OVER_SCROLL_NEVER
                }.lparams(width = matchParent,height = wrapContent)
            }.lparams(width = matchParent,height = wrapContent){
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            textView {
                id = id_empty
                textSize = 16f
                // Starts gone, so only the refresh list and the loading indicator show until a
                // caller reveals it.
                visibility = View.GONE
                text = resources.getString(R.string.no_data)
                textColor = resources.getColor(R.color.grey_hint)
                // One 20dp value is converted to pixels once and used as padding on all four
                // sides.
                dip(20).apply { this@textView.setPadding(this,this,this,this) }
                gravity = Gravity.CENTER
            }.lparams(width = matchParent,height = matchParent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // Added last, so it draws above the empty text when both are visible at the center.
            loading(ctx) {
                id = id_loading
                indicatorColor = resources.getColor(R.color.colorPrimary)
            }.lparams(wrapContent,wrapContent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    // The views are built with the given context, not the wrapped one passed to the factory
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit) =
            ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit) =
            ankoView({ XRefreshLayout(context) }, theme = 0, init = init)

    /**
     * The style resource is passed as the third constructor argument, and theme stays 0, so Anko
     * applies no theme wrapper.
     */
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit) =
            ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)

    companion object {
        // Set by each construction, and reading it before any construction throws.
        var instance : UIFragBaseDemonstrationCommon by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_refresh_view = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_empty = R.id.empty
    val id_loading = R.id.loadingDialog
}
