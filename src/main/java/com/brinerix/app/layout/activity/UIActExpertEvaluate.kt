/*
 * Builds, with Anko, a white RelativeLayout screen for an expert evaluation list. The screen has a
 * shared action bar, a 42dp header row with a label and a statistics link, a pull-to-refresh
 * container holding a RecyclerView, and a centred loading indicator and empty-state block layered
 * over the list. Each key view gets a fixed resource id, exposed as a public field, so the host
 * can find it after createView returns. Every construction also stores itself in the companion's
 * instance, so the most recently built component is reachable statically.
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

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActExpertEvaluate: AnkoComponent<Any> {

    /**
     * These ids are set on the views in createView. The ids of the action bar and the statistics
     * row must be assigned before the later children call below(...) on them, otherwise the
     * relative positioning has no anchor.
     */
    val id_action_bar = R.id.actionBar
    val id_refreshview = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_statistics = R.id.expertEvaluateStatistics
    val id_loading = R.id.loadingDialog
    val id_empty_layout = R.id.emptyLayout
    val id_empty_image = R.id.emptyImage
    val id_empty_data = R.id.emptyData

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            // The action bar comes from a factory rather than an Anko builder, so it is attached
            // with addView and explicit match-width layout params instead of lparams.
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(matchParent, wrapContent))
            relativeLayout {
                id = id_statistics
                textView {
                    textSize = 14f
                    text = "用户评价"
                    textColor = Color.BLACK
                }.lparams(width = wrapContent, height = wrapContent) {
                    alignParentLeft()
                    centerVertically()
                    leftMargin = dip(14)
                }

                textView {
                    textColor = resources.getColor(R.color.grey_hint)
                    text = "查看评价统计"
                    textSize = 14f
                    // setCompoundDrawables draws the drawable at its current bounds, which are
                    // empty by default. Setting the bounds to the minimum width and height first
                    // keeps the arrow from rendering at zero size.
                    resources.getDrawable(
                        R.mipmap.ic_small_arrow_right
                    ).apply {
                        this.setBounds(
                            0,
                            0,
                            minimumWidth,
                            minimumHeight
                        )
                    }.also {icon ->
                        setCompoundDrawables(null, null, icon, null)
                        compoundDrawablePadding = dip(2)
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    centerVertically()
                    alignParentRight()
                    rightMargin = dip(14)
                }
            }.lparams(width = matchParent, height = dip(42)) {
                below(id_action_bar)
            }
            // The refresh container wraps its content in both dimensions and sits directly under
            // the 42dp statistics row.
            xRefreshLayout(ui.ctx) {
                id = id_refreshview
                recyclerView(ui.ctx) {
                    id = id_recyclerview
                    // Turns off the overscroll edge effect, leaving the pull gesture at the list
                    // edges to the surrounding refresh layout.
                    overScrollMode = View.OVER_SCROLL_NEVER
                }.lparams(
                    width = matchParent,
                    height = wrapContent
                )
            }.lparams(
                width = wrapContent,
                height = wrapContent
            ) {
                below(id_statistics)
            }

            // The loading indicator and the empty-state block are both centred in the parent, so
            // they overlap each other and the list. In a RelativeLayout, later children draw on
            // top, so showing the right one is left to visibility changes by id.
            loading(ui.ctx) {
                id = id_loading
                setIndicatorColor(resources.getColor(R.color.colorPrimary))
            }.lparams(width = wrapContent, height = wrapContent) {
                centerInParent()
            }

            verticalLayout {
                id = id_empty_layout
                gravity = Gravity.CENTER
                imageView {
                    id = id_empty_image
                    setImageDrawable(resources.getDrawable(R.mipmap.ic_empty))
                }.lparams(
                    width = dip(100),
                    height = dip(100)
                )
                textView {
                    id = id_empty_data
                    textColor = resources.getColor(R.color.grey_main)
                    textSize = 13f
                    text = resources.getText(R.string.no_data)
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(
                    width = matchParent,
                    height = wrapContent
                ) {
                    topMargin = dip(14)
                }
            }.lparams(width = matchParent, height = wrapContent) {
                centerInParent()
            }


        }
    }

    // These views are built from the given context, not from the parent's wrapped one
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ RecyclerView(context, null, 0) }, 0, init)

    /**
     * The style resource is passed in the third constructor slot, the one that normally holds a
     * default style attribute. ankoView is given theme 0, so no theme wrapper is applied.
     */
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView =
        ankoView(
            { AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) },
            0, init
        )

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
        ankoView(
            { XRefreshLayout(context) },
            0, init
        )

    companion object {
        // Reading this before any UIActExpertEvaluate has been constructed throws
        // IllegalStateException, because of the notNull delegate.
        var instance by Delegates.notNull<UIActExpertEvaluate>()
    }

    init {
        // Each new instance replaces the previous one, so the static reference always points to
        // the last component created.
        instance = this
    }
}
