/*
 * Builds a white panel with the Anko DSL. A 46dp header row holds a centred title and a
 * right-aligned cancel label. Below it, a refresh layout contains a recycler list, a loading
 * indicator and a hidden empty-state message. Each view gets a fixed id from the fields, so
 * callers can find it with findViewById after createView. The title text is left unset here.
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
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragChooseCropVarieties : AnkoComponent<Any> {
    companion object {
        /**
         * Reading this before any instance has been constructed throws IllegalStateException;
         * every construction replaces the stored value, so it holds only the latest instance.
         */
        var instance: UIFragChooseCropVarieties by Delegates.notNull()
    }

    init {
        instance = this
    }

    // 标题
    val id_title = R.id.dialogTitle
    // 关闭按钮
    val id_close = R.id.dialogClose
    // 刷新view
    val id_refresh_view = R.id.refreshLayout
    // recycleView
    val id_recyclerview = R.id.anxin_recyclerView
    // 提示框
    val id_loading = R.id.loadingDialog
    /**
     * Id of the empty-state text, which starts out GONE and is never shown by this class.
     */
    val id_empty = R.id.empty

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            verticalLayout {
                // 0xffffffff is a Long literal; toInt() gives -1, which as ARGB is opaque white.
                backgroundColor = 0xffffffff.toInt()
                relativeLayout {
                    textView {
                        id = id_title
                        textSize = 15f
                        setTextColor(resources.getColor(R.color.grey_main))
                    }.lparams(wrapContent, wrapContent) {
                        centerInParent()
                    }

                    textView {
                        id = id_close
                        textSize = 14f
                        setTextColor(resources.getColor(R.color.grey_hint))
                        text = "取消"
                        // The 60dp-wide box already sits 14dp from the right edge; right gravity
                        // then pushes the label against that box's right side.
                        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    }.lparams(dip(60), dip(46)) {
                        centerVertically()
                        alignParentRight()
                        rightMargin = dip(14)
                    }

                }.lparams(matchParent, dip(46))

                relativeLayout {
                    // The AnkoContext's own context is passed to the custom factories instead of
                    // being taken from the parent view.
                    xRefreshLayout(ui.ctx) {
                        id = id_refresh_view

                        recyclerView(ui.ctx) {
                            id = id_recyclerview
                            // Turns off the edge glow and stretch effect when the list is scrolled
                            // past either end.
                            overScrollMode = View.OVER_SCROLL_NEVER
                        }.lparams(matchParent, wrapContent)

                        loading(ui.ctx) {
                            id = id_loading
                            setIndicatorColor(resources.getColor(R.color.colorPrimary))
                        }.lparams(wrapContent, wrapContent) {
                            centerInParent()
                        }

                        textView {
                            id = id_empty
                            textSize = 18f
                            // Starts hidden so the loading indicator and the list show first.
                            visibility = View.GONE
                            text = resources.getString(R.string.no_data)
                            setTextColor(resources.getColor(R.color.grey_hint))
                            padding = dip(20)
                            gravity = Gravity.CENTER
                        }.lparams(matchParent, matchParent) {
                            centerInParent()
                        }

                    }.lparams(matchParent, wrapContent) {

                    }


                }.lparams(matchParent, wrapContent) {
                    // Leaves a 3dp gap between the header row and the list area.
                    topMargin = dip(3)
                }
            }
        }
    }

    // The views are built with the given context rather than the parent's wrapped one
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
            ankoView({ RecyclerView(context, null, 0) }, 0, init)

    /**
     * Theme id 0 makes ankoView build the view with the given context, without wrapping it in a
     * themed context.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
            ankoView({ XRefreshLayout(context) }, 0, init)

    /**
     * R.style.AVLoadingIndicatorView_Middle goes in the constructor's third argument, while the
     * attribute set is null.
     */
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView =
            ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, 0, init)
}
