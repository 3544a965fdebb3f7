/*
 * Builds, with Anko, a list screen in which a pull-to-refresh layout wraps a RecyclerView, and a
 * loading indicator and an empty-data block (image above text) are layered over it in a
 * RelativeLayout. Each child gets one of the resource ids held in the fields, so code holding the
 * built tree can look up the views. Constructing the component stores it in the companion's
 * instance, and later constructions replace it. The three private extension functions let the
 * custom views be used inside the DSL.
 */
package com.brinerix.app.layout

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
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/*
*Describe: recyclerView
*/

class UICommonNewRecycler: AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull makes reading this before any UICommonNewRecycler is constructed throw
         * IllegalStateException.
         */
        var instance: UICommonNewRecycler by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * Ids are set on views inside createView's init blocks, so lookups succeed only on a tree
     * produced by createView.
     */
    val id_recyclerview = R.id.anxin_recyclerView
    val id_refresh_view = R.id.refreshLayout
    val id_empty = R.id.empty
    val id_loading = R.id.loadingDialog


    //空数据
    val id_empty_layout = R.id.emptyLayout
    //空数据图片
    val id_empty_image = R.id.emptyImage
    //缺数据文字
    val id_empty_data = R.id.emptyData


    override fun createView(ui: AnkoContext<Any>) = with(ui){
        verticalLayout {

            // RelativeLayout draws children in the order added, so the loading indicator and empty
            // block sit on top of the list.
            relativeLayout{
                //没有刷新控件,RecyclerView能用，但是体验没那么好

                    xRefreshLayout(ui.ctx) {
                        id = id_refresh_view
                        recyclerView(ui.ctx) {
                                id =  id_recyclerview
                                overScrollMode = View.OVER_SCROLL_NEVER
                        }.lparams(width = matchParent, height = matchParent)
                    }.lparams(width = matchParent, height = matchParent)

                // Centered in the RelativeLayout and tinted with colorPrimary.
                loading(ui.ctx) {
                    id = id_loading
                    setIndicatorColor(resources.getColor(R.color.colorPrimary))
                }.lparams(width = wrapContent, height = wrapContent) {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }

                // Empty state is a 100dp square image with a 13sp line of text 14dp below it,
                // centered as a group.
                verticalLayout {
                    id = id_empty_layout
                    gravity = Gravity.CENTER

                    imageView {
                        id = id_empty_image
                        setImageDrawable(resources.getDrawable(R.mipmap.ic_empty))
                    }.lparams (width = dip(100), height = dip(100))

                    textView {
                        id = id_empty_data
                        textColor = resources.getColor(R.color.grey_main)
                        textSize = 13f
                        text = resources.getText(R.string.no_data)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(14)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }

            }.lparams(width = matchParent, height = wrapContent)
        }

    }

    /**
     * ankoView builds the view with the factory lambda, passes theme 0 so no theme override is
     * applied, runs init on it and adds it to the receiver ViewManager.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: (RecyclerView).() -> Unit):RecyclerView {
        return ankoView({ RecyclerView(context, null, 0) }, 0, init)
    }
    private inline fun ViewManager.xRefreshLayout(context: Context, init: (notL.widgets.library.refreshlayout.XRefreshLayout).() -> Unit): notL.widgets.library.refreshlayout.XRefreshLayout {
        return ankoView({ notL.widgets.library.refreshlayout.XRefreshLayout(context) }, 0, init)
    }
    private inline fun ViewManager.loading(context: Context, init: (notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView).() -> Unit): notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView {
        // The style resource is handed in as the third constructor argument.
        return ankoView({ notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, 0, init)
    }

}
