/*
 * Builds, with Anko, a white vertical panel for choosing a pesticide. At the top is a 46dp header
 * with a centered title, a cancel label on the left and a confirm label on the right. Below it is
 * a body that stacks a pull-to-refresh layout, holding the list, a loading indicator and a hidden
 * empty-state text, under a centered tip text. Each interactive or changing view is tagged with an
 * id that the fields expose, so callers can find the views after createView returns. Constructing
 * the component also publishes it through the companion's instance.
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
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragDiseaseAllSelectPesticide : AnkoComponent<Any> {
    companion object {
        /**
         * Every construction overwrites this with the newest component. The notNull delegate
         * throws IllegalStateException if it is read before any component has been constructed.
         */
        var instance: UIFragDiseaseAllSelectPesticide by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * These ids are the only handles callers get to the built views. Changing one here without
     * changing the lookups elsewhere leaves those lookups finding nothing.
     */
    val id_close = R.id.dialogClose
    val id_empty = R.id.empty
    val id_recyclerview = R.id.anxin_recyclerView
    val id_refresh_view = R.id.refreshLayout
    val id_tip = R.id.tvTip
    val id_loading2 = R.id.loadingDialog
    val id_confirm = R.id.btnConfirm

    /**
     * Returns the outer vertical layout. Children are added in order, so the header always sits
     * above the body.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            backgroundColor = Color.WHITE
            relativeLayout {
                textView("选择用药") {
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
                    // The cancel box is pinned to the parent's left edge, but its text is
                    // right-aligned inside its 60dp width, so the words sit toward the box's inner
                    // side.
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }.lparams(dip(60), dip(46)) {
                    centerVertically()
                    alignParentLeft()
                    rightMargin = dip(14)
                }

                textView {
                    id = id_confirm
                    textSize = 14f
                    textColor = resources.getColor(R.color.colorPrimary)
                    text = "确定"
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }.lparams(dip(60), dip(46)) {
                    centerVertically()
                    alignParentRight()
                    // The 14dp right margin keeps the confirm label off the header's right edge.
                    rightMargin = dip(14)
                }
            }.lparams(matchParent, dip(46))

            relativeLayout {
                // Uses ui.ctx explicitly so the refresh layout and the views it holds are built
                // with the component's own context.
                xRefreshLayout(ui.ctx) {
                    id = id_refresh_view
                    recyclerView(ui.ctx) {
                        id = id_recyclerview
                        overScrollMode = View.OVER_SCROLL_NEVER
                    }.lparams(matchParent, wrapContent)
                    // The indicator is tinted with the primary color and created with the Middle
                    // style as its default style.
                    loading(ui.ctx) {
                        id = id_loading2
                        setIndicatorColor(resources.getColor(R.color.colorPrimary))
                    }.lparams {
                        centerInParent()
                    }
                    textView {
                        id = id_empty
                        textSize = 14f
                        // Starts hidden, so nothing shows "no data" until the caller makes it
                        // visible.
                        visibility = View.GONE
                        text = resources.getString(R.string.no_data)
                        textColor = resources.getColor(R.color.grey_hint)
                        padding = dip(20)
                        gravity = Gravity.CENTER
                    }.lparams(matchParent, matchParent) {
                        centerInParent()
                    }
                }.lparams(matchParent, wrapContent) {
                    rightOf(id_recyclerview)
                }

                // No text is set here, so this label takes no visible space with text until the
                // caller fills it. It is added after the refresh layout, so it draws on top of it,
                // centered in the body.
                textView {
                    id = id_tip
                    textSize = 18f
                    textColor = resources.getColor(R.color.grey_hint)
                    padding = dip(30)
                }.lparams {
                    centerInParent()
                }
            }.lparams(matchParent, wrapContent) {
                // The 3dp top margin leaves a small gap between the header and the body.
                topMargin = dip(3)
            }
        }
    }

    // The builders below create their views with the given context rather than the parent's.
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
        ankoView({ XRefreshLayout(context) }, theme = 0, init = init)

    /**
     * Unlike the other two builders, this passes a style resource as the third constructor
     * argument. The theme of 0 adds no theme wrapper around the context.
     */
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView =
        ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)

}
