/*
 * Builds, with the Anko layout DSL, a two-pane screen: a list 100dp wide on the left and, to its
 * right, a pull-to-refresh container that wraps a scroll view holding an HTML text view with a
 * loading indicator centered over it. The view ids are kept as properties so other code can find
 * each widget in the tree once createView has run. Each construction stores itself in the
 * companion instance, so only the newest component can be reached there. The private ViewManager
 * extensions at the end let the DSL create the custom widgets inline, like built-in ones.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.view.View
import android.view.ViewManager

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.textview.richtext.HtmlTextView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import kotlin.properties.Delegates

class UIFragGrowthPeriodCommon : AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull makes any read before the first construction throw
         * IllegalStateException instead of returning null.
         */
        var instance: UIFragGrowthPeriodCommon by Delegates.notNull()
    }

    /**
     * These are resource id constants, so every instance carries the same values; they are
     * assigned in createView below.
     */
    val id_recyclerview_left = R.id.anxin_recyclerView
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_content = R.id.tvContent
    val id_loading=R.id.loadingDialog
    init {
        // Runs on every construction and overwrites the previous reference, so older instances can
        // no longer be reached through the companion.
        instance=this
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            linearLayout {
                // Resolves to the private extension at the bottom of this class, which builds a
                // plain RecyclerView with default style.
                recyclerView(ctx) {
                    id=id_recyclerview_left
                }.lparams{
                    // With the fixed 100dp width here, the relative layout that follows in this
                    // horizontal row takes the width left over.
                    width = dip(100)
                    height= matchParent
                }
                relativeLayout {
                    xRefreshLayout(ctx) {
                        id=id_refreshview
                        nestedScrollView {
                            // Turns off the overscroll edge effect for this scroll view.
                            overScrollMode=View.OVER_SCROLL_NEVER
                            id=id_scrollview
                            // Stretches the inner layout to at least the viewport height, so its
                            // matchParent children and the centered loader span the visible area
                            // even when the text is short.
                            isFillViewport=true
                            relativeLayout {
                                htmlTextView(ctx) {
                                    id=id_content
                                    textColor=resources.getColor(R.color.grey_main)
                                    textSize=15f
                                }.lparams{
                                    width= matchParent
                                    height = matchParent
                                    topMargin=dip(8)
                                    leftMargin = dip(3)
                                    rightMargin = dip(3)
                                }
                                // Added after the text view in the same RelativeLayout, so it is
                                // drawn on top of the text.
                                loading(ctx) {
                                    id=id_loading
                                    setIndicatorColor(resources.getColor(R.color.colorPrimary))
                                }.lparams{
                                    width= wrapContent
                                    height= wrapContent
                                    centerInParent()
                                }
                            }.lparams{
                                width= matchParent
                                height= matchParent
                            }
                        }.lparams{
                            width= matchParent
                            height= matchParent
                        }
                    }.lparams{
                        width= wrapContent
                        height = matchParent
                        // Pins the refresh container to the top of its RelativeLayout parent.
                        alignParentTop()
                    }
                }.lparams{
                    width= matchParent
                    height= matchParent
                }
            }.lparams{
                width= matchParent
                height= matchParent
            }
        }

    }

    //初始化XRefreshLayout 控件
    private fun ViewManager.xRefreshLayout(context: Context,init: XRefreshLayout.() -> Unit):XRefreshLayout   =   ankoView( { XRefreshLayout(context)}, 0, init)
    //初始化HtmlTextView 控件
    private fun ViewManager.htmlTextView(context: Context,init: HtmlTextView.() -> Unit):HtmlTextView   =   ankoView( { HtmlTextView(context)}, 0, init)
    //初始化Loading 控件
    private fun ViewManager.loading(context: Context,init: AVLoadingIndicatorView.() -> Unit):AVLoadingIndicatorView  =   ankoView( { AVLoadingIndicatorView(context,null, R.style.AVLoadingIndicatorView_Middle)}, 0, init)
    //初始化RecyclerView
    private fun ViewManager.recyclerView(context: Context,init: RecyclerView.() -> Unit):RecyclerView   =   ankoView( { RecyclerView(context, null, 0)}, 0, init)
}
