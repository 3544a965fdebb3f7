/*
 * Builds a list screen's view tree with Anko: a vertical layout wraps a RelativeLayout that stacks
 * an action bar, a pull-to-refresh container holding a RecyclerView, a centered loading indicator,
 * a centered empty-state image and text, and a hidden bottom tip. Each view gets its id from the
 * public id_ fields, so code holding this component can find the views after createView returns.
 * The companion keeps the last constructed instance. The private ViewManager extensions let
 * third-party views be declared inline like built-in Anko views.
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

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * List screen layout: action bar, pull-to-refresh list, loading indicator and empty-state placeholder.
 */
class UICommonActNewRecycler : AnkoComponent<Any>{

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any instance is
         * constructed.
         */
        var instance : UICommonActNewRecycler by Delegates.notNull()
    }

    init {
        // Each construction overwrites the shared reference, so it points to the newest instance,
        // not necessarily the one whose view is on screen.
        instance = this
    }


    /**
     * These are fixed resource ids, identical for every instance, so two trees built from this
     * component carry the same ids.
     */
    val id_recyclerview = R.id.anxin_recyclerView
    val id_refresh_view = R.id.refreshLayout
    val id_empty = R.id.empty
    val id_loading = R.id.loadingDialog
    val id_action_bar = R.id.actionBar
    val id_empty_layout = R.id.emptyLayout
    val id_empty_image = R.id.emptyImage
    val id_empty_data = R.id.emptyData
    val id_sign_tip = R.id.signTip

    override fun createView(ui: AnkoContext<Any>): View = with(ui){

        verticalLayout{
            relativeLayout{
                backgroundColor = resources.getColor(R.color.bg_edt)
                val actionBar = UICommonViews.actionBar(context)
                // The refresh layout's BELOW rule points at this id; without it the rule has no
                // anchor and the list would be laid out under the action bar.
                actionBar.id = id_action_bar
                addView(actionBar, RelativeLayout.LayoutParams(matchParent, wrapContent))
                xRefreshLayout(ui.ctx) {
                    id = id_refresh_view
                    recyclerView(ui.ctx) {
                        id = id_recyclerview
                        // Removes the edge glow and overscroll effect at both ends of the list.
                        overScrollMode = View.OVER_SCROLL_NEVER
                    }.layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                }.layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent).apply {
                    addRule(RelativeLayout.BELOW,id_action_bar)
                }
                // Neither this indicator nor the empty layout sets its visibility, so both start
                // visible, centered on top of the list.
                loading(ui.ctx) {
                    id = id_loading
                    setIndicatorColor(resources.getColor(R.color.colorPrimary))
                }.lparams(width = wrapContent, height = wrapContent){
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                // RelativeLayout draws later children above earlier ones, so this placeholder is
                // drawn over the loading indicator where they overlap.
                verticalLayout {
                    id = id_empty_layout
                    gravity = Gravity.CENTER
                    imageView {
                        id = id_empty_image
                        setImageDrawable(resources.getDrawable(R.mipmap.ic_empty))
                    }.lparams(width = dip(100), height = dip(100))
                    textView {
                        id = id_empty_data
                        textColor = resources.getColor(R.color.grey_main)
                        textSize = 13f
                        text = resources.getText(R.string.no_data)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(14)
                    }
                }.lparams(width = matchParent, height = wrapContent){
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                // 签约提示，只在签约页面显示
                textView {
                    id = id_sign_tip
                    textSize = 13f
                    gravity = Gravity.CENTER
                    // GONE keeps the tip from being drawn or taking space until its visibility is
                    // changed.
                    visibility = View.GONE
                }.lparams(width = matchParent, height = wrapContent){
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    bottomMargin = dip(30)
                }
            }.lparams(width = matchParent, height = wrapContent)
        }

    }

    // The custom views below are built with the passed context, not the themed wrapper.
    private fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // With theme 0, ankoView does not wrap the context in a themed context.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }

    private fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    private fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        // The style resource is passed as the third constructor argument, which sets the
        // indicator's size and look.
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)
    }

}
