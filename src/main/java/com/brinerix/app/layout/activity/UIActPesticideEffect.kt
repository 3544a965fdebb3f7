/*
 * Builds the pesticide list screen in code with Anko: a white relative layout with the action bar
 * on top, a refresh container holding a list below it, a hidden "no data" text, and a loading
 * indicator. The two overlays are both centered over the content. Children are added in that
 * order, so each later child draws above the earlier ones. The view ids are kept as fields, and
 * the companion holds the most recently created component.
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
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 农药列表
 */
class UIActPesticideEffect: AnkoComponent<Any> {

    /**
     * Each construction overwrites the companion instance, so it always refers to the newest
     * component.
     */
    init {
        instance = this
    }

    /**
     * These ids are assigned to the children below, so the views can be looked up by id once the
     * layout is inflated.
     */
    val id_refresh_view = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_empty = R.id.empty
    val id_loading = R.id.loadingDialog
    val id_action_bar = R.id.actionBar

    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        relativeLayout{
            backgroundColor = Color.WHITE

            //标题栏
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            xRefreshLayout(ctx) {
                id = id_refresh_view
                recyclerView(ctx) {
                    id = id_recyclerview
                    overScrollMode = View.OVER_SCROLL_NEVER
                }.layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            }.layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent).also {
                it.addRule(RelativeLayout.BELOW, id_action_bar)
            }

            // This text starts GONE and fills the parent. Because it is added after the refresh
            // container, it covers the list whenever it is made visible.
            textView {
                id = id_empty
                textSize = 16f
                visibility = View.GONE
                text = resources.getString(R.string.no_data)
                textColor = resources.getColor(R.color.grey_hint)
                padding = dip(20)
                gravity = Gravity.CENTER
            }.layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent).also {
                it.addRule(RelativeLayout.CENTER_IN_PARENT)
            }

            // The indicator is added last, so it draws above both the list and the empty text. It
            // uses wrap_content and is centered.
            loading(ctx){
                id = id_loading
                setIndicatorColor(resources.getColor(R.color.colorPrimary))
            }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).also {
                it.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    // Builds the view with the given context, applies init and adds it to this manager
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // The view is built with the context argument and added to this manager only after init
        // has run.
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = RecyclerView(context, null, 0)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = XRefreshLayout(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    companion object{
        /**
         * Reading this before any UIActPesticideEffect is constructed throws
         * IllegalStateException.
         */
        var instance: UIActPesticideEffect by Delegates.notNull()
    }

}
