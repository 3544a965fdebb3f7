/*
 * Builds, with Anko, a screen of a shared action bar at the top, a pull-refresh container below it
 * holding a RecyclerView, and a centered no-data message that starts hidden. Each view gets a
 * fixed resource id kept in a public field, so code holding the component can find the views after
 * createView returns. Constructing the class stores it in a companion instance, and the two
 * private extension builders let RecyclerView and XRefreshLayout nest in the DSL like built-in
 * views.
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
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class UIActCropDiseaseList : AnkoComponent<Any> {
    val id_action_bar = R.id.actionBar
    val id_refresh_view: Int = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_empty = R.id.empty

    companion object {
        /**
         * Holds the most recently constructed component; reading it before any construction throws
         * IllegalStateException, and each new construction replaces it.
         */
        var instance: UIActCropDiseaseList by Delegates.notNull()
    }

    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = resources.getColor(R.color.bg_edt)
            val actionBar = UICommonViews.actionBar(context)
            // This id is what the refresh layout's BELOW rule points at; without it the list would
            // start at the top and sit under the bar.
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            xRefreshLayout(ui.ctx) {
                id = id_refresh_view
                recyclerView(ui.ctx) {
                    id = this@UIActCropDiseaseList.id_recyclerview
                    overScrollMode = View.OVER_SCROLL_NEVER
                }.lparams(width = matchParent, height = matchParent) {
                    topMargin = dip(10)
                }
            }.lparams(width = matchParent, height = matchParent) {
                addRule(RelativeLayout.BELOW, this@UIActCropDiseaseList.id_action_bar)
            }
            // Added after the refresh layout, so it is drawn above the list when made visible;
            // GONE keeps it out of measuring and drawing until then.
            textView {
                this@UIActCropDiseaseList.id_empty.let { id = it }
                textSize = 16f
                textColor = resources.getColor(R.color.grey_hint)
                text = resources.getString(R.string.no_data)
                visibility = View.GONE
                padding = dip(20)
                gravity = Gravity.CENTER
            }.lparams(width = matchParent, height = matchParent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // Theme 0 adds no theme wrapper, and the null attribute set with style 0 gives the
        // RecyclerView its default styling.
        return ankoView({ RecyclerView(context, null, 0) }, 0, init)
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, 0, init)
    }

}
