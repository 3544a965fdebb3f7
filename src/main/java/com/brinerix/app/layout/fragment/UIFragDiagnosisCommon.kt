/*
 * Builds, with Anko, a RelativeLayout holding a pull-to-refresh XRefreshLayout that wraps a
 * vertical LinearLayout around a RecyclerView, plus a centered loading indicator and a centered
 * empty-state block of image and "no data" text. Nothing here hides the indicator or the empty
 * block, so both show from the start unless their visibility is changed. Views added later draw
 * over earlier ones. Constructing the class stores it in the shared companion instance, and the
 * public id fields give each view's resource id.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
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
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragDiagnosisCommon : AnkoComponent<Any> {
    companion object {
        /**
         * Last constructed instance; the notNull delegate throws IllegalStateException if it is
         * read before any construction.
         */
        var instance: UIFragDiagnosisCommon by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * Ids that createView assigns; emptyLayout marks the empty-state group, emptyImage and empty
     * its two children.
     */
    val id_refreshlayout = R.id.refreshLayout
    val id_recyclerview_order = R.id.anxin_recyclerView
    val id_empty_layout = R.id.emptyLayout
    val id_empty_image = R.id.emptyImage
    val id_empty_data = R.id.empty
    val id_loading = R.id.loadingDialog

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            xRefreshLayout(ui.ctx) {
                id = id_refreshlayout
                // The refresh layout's direct child is this LinearLayout, not the list itself.
                verticalLayout {
                    recyclerView(ui.ctx) {
                        id = id_recyclerview_order
                        // The list dispatches no nested-scroll events to its ancestors, so it
                        // scrolls without coordinating with them.
                        isNestedScrollingEnabled = false
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }

            loading(ui.ctx) {
                id = id_loading
                indicatorColor = resources.getColor(R.color.colorPrimary)
            }.lparams {
                centerInParent()
                width = wrapContent
                height = wrapContent
            }

            verticalLayout{
                id = id_empty_layout
                gravity = Gravity.CENTER

                imageView {
                    id = id_empty_image
                    setImageDrawable(resources.getDrawable(R.mipmap.ic_empty))
                }.lparams(width = dip(100),height = dip(100))

                textView {
                    id = id_empty_data
                    textColor = resources.getColor(R.color.grey_main)
                    textSize = 13f
                    text = resources.getText(R.string.no_data)
                    // Full width plus horizontal centering keeps the message centered under the
                    // image, 14 dp below it.
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(width = matchParent){
                    topMargin = dip(14)
                }
            }.lparams{
                centerInParent()
                width = matchParent
                // Height wraps the image and text, so centerInParent puts the whole block in the
                // middle of the RelativeLayout.
                height = wrapContent
            }

        }
    }

    // These views are built with the given context rather than the parent's wrapped one.
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // The factory ignores the context Anko passes in and uses the captured one; theme 0 adds
        // no theme wrapper, and init runs before the view is attached.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)
    }
}
