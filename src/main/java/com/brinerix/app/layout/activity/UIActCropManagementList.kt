/*
 * Builds a screen layout in code with Anko: a full-size relative layout holding an action bar at
 * the top, a pull-to-refresh container below it that wraps a list, and a hidden "no data" text.
 * The view ids are kept as fields so a caller can find each view after createView runs. The
 * companion keeps the most recently built component.
 */
package com.brinerix.app.layout.activity

import android.content.Context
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
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals

class UIActCropManagementList : AnkoComponent<Any> {

    companion object {
        /**
         * Reassigned on every construction; reading it before any instance exists throws
         * IllegalStateException.
         */
        var instance: UIActCropManagementList by Delegates.notNull<UIActCropManagementList>()
    }

    init {
         instance=this
    }

    val id_action_bar = R.id.actionBar
    val id_refresh_view = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_empty = R.id.empty



    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = resources.getColor(R.color.bg_edt)

            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(matchParent, wrapContent))

            // The below rule on this refresh layout keeps the list under the action bar; without
            // it, RelativeLayout would place both at the top and the bar would cover the list.
            xRefreshLayout(ui.ctx) {
                id = id_refresh_view
                recyclerView(ui.ctx) {
                    id = id_recyclerview
                    overScrollMode = View.OVER_SCROLL_NEVER
                }.lparams(matchParent, matchParent) {
                    topMargin = dip(10)
                }
            }.lparams(matchParent, matchParent) {
                below(id_action_bar)
            }

            // Starts as GONE so the list shows by default; because it is added last, it draws
            // above the refresh layout when made visible.
            textView {
                id = id_empty
                textSize = 16f
                visibility = View.GONE
                text = resources.getString(R.string.no_data)
                textColor = resources.getColor(R.color.grey_hint)
                padding = dip(20)
                gravity = Gravity.CENTER
            }.lparams(matchParent, matchParent) {
                centerInParent()
            }
        }

    }

    /**
     * Creates the view with the given context and runs init before adding it to the parent, so id
     * and settings are in place when it attaches.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = RecyclerView(context, null, 0)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    /**
     * Works like recyclerView, for the refresh container.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = XRefreshLayout(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }
}
