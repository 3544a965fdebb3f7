/*
 * Builds a list screen with Anko: a refresh layout that holds a recycler view, plus an empty-state
 * text and a loading indicator placed over it in one relative layout. The id fields give callers
 * the resource ids for finding these views later. Building an instance stores it in the
 * companion's instance, so whichever instance was created last is the one shared. The private
 * extension functions let the Anko builder add the library views into the tree.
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

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragCommonRecycler : AnkoComponent<Any> {

    val id_recyclerview: Int = R.id.anxin_recyclerView
    val id_refresh_view: Int = R.id.refreshLayout
    val id_loading: Int = R.id.loadingDialog
    val id_empty_tv: Int = R.id.empty

    override fun createView(ui: AnkoContext<Any>): View {

        // with(ui) makes the builders, resources and dip calls run against the AnkoContext.
        return with(ui){
            verticalLayout {
                relativeLayout {
                    xRefreshLayout(ui.ctx) {
                        id = id_refresh_view
                        recyclerView(ui.ctx) {
                            id = id_recyclerview
                            // Turns off the overscroll effect at the ends of the list.
                            overScrollMode = View.OVER_SCROLL_NEVER
                        }.lparams (matchParent,matchParent)
                    }.lparams (matchParent,matchParent)

                    textView {
                        id = id_empty_tv
                        gravity = Gravity.CENTER
                        textSize = 15f
                        textColor = resources.getColor(R.color.grey_hint)
                        // GONE keeps the text hidden and out of the layout until code sets it
                        // visible with some message.
                        visibility = View.GONE
                    }.lparams (matchParent,matchParent){
                        // The view fills the parent and its text is centered by gravity, so the
                        // centering rule only matters if the size changes.
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    // The loader is added after the refresh layout in the relative layout, so it
                    // draws on top of the list when shown.
                    loading(ui.ctx) {
                        this.id = id_loading
                        this.visibility = View.GONE
                        this.setIndicatorColor(resources.getColor(R.color.colorPrimary))
                    }.lparams (wrapContent ,wrapContent){
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                }.lparams(matchParent,matchParent)
            }
        }
    }
    // Views are built with the given context, not the wrapped one passed to the factory
    private inline fun ViewManager.recyclerView(ctx: Context, init: RecyclerView.() -> Unit) = ankoView({ _: Context -> RecyclerView(ctx, null, 0)},theme = 0, init = {init()})
    private inline fun ViewManager.xRefreshLayout(ctx: Context, init: XRefreshLayout.() -> Unit) = ankoView({ _: Context -> XRefreshLayout(ctx)},theme = 0, init = {init()})
    /**
     * The indicator gets its look from the Middle style passed to its constructor, and theme 0
     * means no extra theme wrapper.
     */
    private inline fun ViewManager.loading(ctx: Context, init: AVLoadingIndicatorView.() -> Unit) = ankoView({ _: Context -> AVLoadingIndicatorView(ctx, null, R.style.AVLoadingIndicatorView_Middle)},theme = 0, init = {init()})
    companion object{
        // Reading instance before any UIFragCommonRecycler has been built throws
        // IllegalStateException.
        var instance : UIFragCommonRecycler by Delegates.notNull()
    }

    init {
        // Each new instance replaces the one stored before it.
        instance  = this
    }
}
