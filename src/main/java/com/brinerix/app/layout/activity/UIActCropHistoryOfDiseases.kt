/*
 * Builds, with Anko, a white screen of a shared action bar, a pull-refresh container below it and
 * a centered no-data message that starts hidden. Inside the refresh container a vertical column
 * stacks a fixed header label, a thin divider and a RecyclerView. The column, not the list, is the
 * refresh layout's direct child, and it has its own id so the whole block can be reached at once.
 * Resource ids are kept in public fields for lookups after createView, and constructing the class
 * stores it in a companion instance that later code can read back.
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
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIActCropHistoryOfDiseases : AnkoComponent<Any> {
    val id_action_bar = R.id.actionBar
    val id_refresh_view: Int = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_empty = R.id.empty
    val id_main_layout = R.id.cropHistoryOfDiseasesMainLayout

    companion object {
        /**
         * Holds the most recently constructed component; reading it before any construction throws
         * IllegalStateException, and each new construction replaces it.
         */
        var instance: UIActCropHistoryOfDiseases by Delegates.notNull()
    }

    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            val actionBar = UICommonViews.actionBar(context)
            // The BELOW rule of the refresh layout refers to this id, so it must be set for the
            // content to start under the bar.
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            xRefreshLayout(ui.ctx) {
                id = id_refresh_view
                verticalLayout {
                    // The id goes on the column, so code can find the header, divider and list
                    // together as one block.
                    this@UIActCropHistoryOfDiseases.id_main_layout.let { id = it }
                    overScrollMode = View.OVER_SCROLL_NEVER
                    textView {
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_main)
                        text = "往年病虫草害"
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(width = wrapContent, height = dip(42)) {
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        leftMargin = dip(14)
                        rightMargin = dip(14)
                    }
                    view {
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(width = matchParent, height = dip(0.4f)) {
                        this.leftMargin = dip(14)
                        this.rightMargin = dip(14)
                    }
                    // As the last child of the vertical column, its matchParent height fills the
                    // space left under the header and divider.
                    recyclerView(ui.ctx) {
                        this@UIActCropHistoryOfDiseases.id_recyclerview.let { id = it }
                        overScrollMode = View.OVER_SCROLL_NEVER
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent) {
                // Anchors the whole refresh area under the action bar and lets it fill the rest of
                // the screen.
                addRule(RelativeLayout.BELOW, this@UIActCropHistoryOfDiseases.id_action_bar)
            }
            // Added last, so it is drawn above the list when shown; GONE keeps it out of measuring
            // and drawing until then, and CENTER_IN_PARENT centers it over the whole screen.
            textView {
                this@UIActCropHistoryOfDiseases.id_empty.let { id = it }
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
        // Theme 0 adds no theme wrapper, and the null attribute set with style 0 give the
        // RecyclerView its default styling.
        return ankoView({ RecyclerView(context, null, 0) }, 0, init)
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // Wraps XRefreshLayout in ankoView, so it joins the parent and runs the init block like
        // the built-in Anko views.
        return ankoView({ XRefreshLayout(context) }, 0, init)
    }

}
