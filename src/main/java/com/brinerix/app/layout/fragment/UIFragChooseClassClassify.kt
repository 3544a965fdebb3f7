/*
 * Builds, with the Anko DSL, a white vertical screen: a 46dp header with a centered title and a
 * right-aligned cancel label, then a body in which a pull-to-refresh container holds a list, a
 * centered loading spinner and a hidden no-data message. The public id fields hold the R ids that
 * createView assigns, so callers can locate those views once the tree exists. Each construction
 * stores itself in the companion instance, so the last one built is the one reachable statically.
 * Three private builders let third-party views join the DSL like the built-in ones.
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

class UIFragChooseClassClassify : AnkoComponent<Any> {

    /**
     * Each id is assigned to exactly one view below.
     */
    val id_title = R.id.dialogTitle
    val id_close = R.id.dialogClose
    val id_loading = R.id.loadingDialog
    val id_refresh_view = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_empty = R.id.empty

    /**
     * Runs on every construction, so a second instance replaces the first in the shared slot.
     */
    init {
        instance = this
    }

    companion object {
        /**
         * The notNull delegate throws IllegalStateException if this is read before any instance
         * has been constructed.
         */
        var instance: UIFragChooseClassClassify by Delegates.notNull()
    }

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {

            verticalLayout {
                backgroundColor = Color.WHITE //设置背景为白色

                relativeLayout {
                    textView {
                        // The title has no text here; it only reserves the centered slot in the
                        // header.
                        id = id_title
                        textSize = 15f
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams {
                        centerInParent()
                    }
                    textView {
                        id = id_close
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        text = "取消"
                        // Right gravity places the label at the right edge of its fixed 60dp by
                        // 46dp box; the 14dp margin then insets that box from the parent's right
                        // edge.
                        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    }.lparams(dip(60), dip(46)) {
                        alignParentRight()
                        centerVertically()
                        rightMargin = dip(14)
                    }
                }.lparams(matchParent, dip(46))

                relativeLayout {

                    xRefreshLayout(ui.ctx) {
                        id = id_refresh_view

                        recyclerView(ui.ctx) {
                            id = id_recyclerview

                            //禁用overScroll
                            overScrollMode = View.OVER_SCROLL_NEVER
                        }.lparams(matchParent, matchParent)

                        // The spinner and the empty label are later children of the refresh layout
                        // than the list.
                        loading(ui.ctx) {
                            id = id_loading
                            setIndicatorColor(resources.getColor(R.color.colorPrimary))
                        }.lparams(wrapContent, wrapContent) {
                            centerInParent()
                        }

                        textView {
                            id = id_empty
                            textSize = 15f

                            // Hidden at start; GONE also takes no layout space until the view is
                            // made visible.
                            visibility = View.GONE
                            text = resources.getString(R.string.no_data)
                            textColor = resources.getColor(R.color.grey_hint)
                            padding = dip(20)
                            gravity = Gravity.CENTER
                        }.lparams(matchParent, wrapContent) {
                            centerInParent()
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, matchParent) {
                    // Leaves a 3dp gap between the header row and the list area.
                    topMargin = dip(3)
                }
            }

        }
    }

    /**
     * ankoView builds the view with the factory lambda, applies no theme override (0), runs init
     * on it, then adds it to this ViewManager.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // Null attributes and a zero default style give a RecyclerView with no XML styling.
        return ankoView({ RecyclerView(context, null, 0) }, 0, { init() })
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, 0, { init() })
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        // The style resource id is passed as the third constructor argument.
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, 0, { init() })
    }

}
