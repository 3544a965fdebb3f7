/*
 * Builds a screen layout with Anko: an action bar on top, below it a pull-to-refresh layout
 * wrapping a nested scroll view whose inner relative layout holds a web view with a progress bar,
 * plus a centered text view that starts hidden. The view ids are exposed as properties so callers
 * can find each view after createView. Every construction stores the new object in the companion's
 * instance, so the most recently created one is reachable from anywhere.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.widget.jsbrowse.view.ProgressBarWebView

import kotlin.properties.Delegates

import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class UIActBaseDemonstrationDetail: AnkoComponent<Any>{

    /**
     * Each new instance overwrites the shared instance, so the last one constructed wins.
     */
    init {
        instance = this
    }

    /**
     * These ids let the RelativeLayout rules below refer to sibling views and let callers look
     * views up later.
     */
    val id_action_bar = R.id.actionBar
    val id_refreshlayout = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_empty = R.id.empty
    val id_webview = R.id.anxin_webView

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            backgroundColor = Color.WHITE
            // 下拉刷新控件
            xRefreshLayout(ctx) {
                id = id_refreshlayout

                nestedScrollView {
                    id = id_scrollview
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // 承载 webview 的容器
                    relativeLayout {
                        progressBarWebView(ctx) {
                            id = id_webview
                        }.lparams(width = matchParent, height = matchParent) { addRule(RelativeLayout.CENTER_IN_PARENT) }

                    }

                }.lparams(width = matchParent, height = matchParent){ }

            }.lparams(width = matchParent, height = matchParent) {
                // This rule depends on the action bar having been given id_action_bar above;
                // without that id the refresh layout would not be placed under it.
                addRule(RelativeLayout.BELOW, id_action_bar)
            }

            // Added last, so it is drawn above the refresh layout when shown. It stays GONE until
            // a caller changes its visibility.
            textView {
                id = id_empty
                gravity = Gravity.CENTER
                textSize = 16f
                textColor = resources.getColor(R.color.grey_hint)
                visibility = View.GONE
            }.lparams(width = matchParent, height = matchParent) {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    // 使用传入的 ctx 创建控件，并添加到当前容器
    private inline fun ViewManager.progressBarWebView(ctx: Context, init: ProgressBarWebView.() -> Unit): ProgressBarWebView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // The view is built from the ctx argument rather than the parent's context.
        val view = ProgressBarWebView(ctx)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.xRefreshLayout(ctx: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = XRefreshLayout(ctx)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    companion object {
        /**
         * The notNull delegate throws IllegalStateException if instance is read before any object
         * has been constructed.
         */
        var instance: UIActBaseDemonstrationDetail by Delegates.notNull()
    }
}
