/*
 * Builds a white, dialog-style layout with Anko. A 46dp header row holds a centred title and a
 * right-aligned close label, and a content area fills the remaining height. The content area wraps
 * a pull-to-refresh container that holds a list, a centred loading indicator and a hidden
 * empty-state text. Each view gets a fixed resource id, exposed as a property, so callers can find
 * the views after createView has inflated them. Constructing the component stores it in the
 * companion, which gives other code a way to reach those ids.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.graphics.Color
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
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragChooseCropDisease : AnkoComponent<Any> {

    /**
     * These are plain resource-id constants and hold no views, so reading them works before or
     * without createView.
     */
    val id_refresh_view = R.id.refreshLayout

    val id_recyclerview = R.id.anxin_recyclerView

    val id_loading = R.id.loadingDialog

    val id_empty = R.id.empty

    val  id_title=R.id.dialogTitle

    val id_close = R.id.dialogClose

    /**
     * Delegates.notNull makes reading instance before any construction throw
     * IllegalStateException.
     */
    companion object {
        // Most recently created layout, so the owning fragment can reach the view ids
        var instance: UIFragChooseCropDisease by Delegates.notNull()
    }

    init {
        // This runs on every construction, so a newer component replaces the stored one.
        instance = this
    }

    /**
     * ankoView lets the third-party indicator be declared inside the DSL. Theme argument 0 adds no
     * theme wrapper around the context.
     */
    private inline fun ViewManager.loading(context: Context,init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        return ankoView({ AVLoadingIndicatorView(context,null,R.style.AVLoadingIndicatorView_Middle) }, 0, init)
    }

    private inline fun ViewManager.recyclerView(context: Context,init: RecyclerView.() -> Unit): RecyclerView {
        return ankoView({ RecyclerView(context, null, 0) }, 0, init)
    }

    /**
     * Only a context is passed, so the refresh layout gets no XML attributes.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context,init: XRefreshLayout.() -> Unit):XRefreshLayout{
        return ankoView({ XRefreshLayout(context) }, 0, init)
    }

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            backgroundColor=Color.WHITE
            relativeLayout {
                textView {
                    id=id_title
                    textSize=15f
                    // The title has no text here, so its content must be set on id_title after
                    // inflation.
                    textColor=resources.getColor(R.color.grey_main)
                }.lparams(wrapContent, wrapContent){
                    centerInParent()
                }
                // The close label draws inside a fixed 60x46dp box, the same height as the header
                // row.
                textView("取消"){
                    id=id_close
                    textSize=14f
                    textColor=resources.getColor(R.color.grey_hint)
                    gravity= Gravity.RIGHT or Gravity.CENTER
                }.lparams(dip(60), dip(46)){
                    rightMargin=dip(14)
                    centerVertically()
                    alignParentRight()
                }
            }.lparams(matchParent, dip(46)){

            }
            relativeLayout {
                // The list, indicator and empty text are all children of the refresh layout, so
                // how they stack depends on XRefreshLayout.
                xRefreshLayout(ctx) {
                    id=id_refresh_view
                    recyclerView(ctx) {
                        id=id_recyclerview
                        overScrollMode= View.OVER_SCROLL_NEVER
                    }.lparams(matchParent, matchParent){

                    }
                    // The indicator starts visible while the empty text starts GONE, and nothing
                    // in this layout switches them.
                    loading(ctx){
                        id=id_loading
                        setIndicatorColor(resources.getColor(R.color.colorPrimary))
                    }.lparams(wrapContent, wrapContent){
                        centerInParent()
                    }
                    textView(R.string.no_data){
                        id=id_empty
                        textSize=15f
                        textColor=resources.getColor(R.color.grey_hint)
                        padding=dip(20)
                        gravity=Gravity.CENTER
                        visibility=View.GONE
                    }.lparams(matchParent, wrapContent){
                        centerInParent()
                    }
                }.lparams(matchParent, matchParent){

                }
            }.lparams(matchParent, matchParent){
                // A 3dp margin separates the content from the header.
                topMargin=dip(3)
            }
        }
    }

}
