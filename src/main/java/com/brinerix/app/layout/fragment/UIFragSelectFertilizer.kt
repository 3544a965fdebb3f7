/*
 * Builds a white vertical panel as an Anko view tree. It has a 46dp header row with a centred
 * title and a right-aligned cancel text, then a content area. In that area a refresh layout wraps
 * a list, a loading indicator and a hidden empty-state text, and a separate tip text sits centred
 * over it. The views' ids are public fields, and the companion holds the newest component, so
 * other code can reach these views after createView has run. Three private ViewManager extensions
 * add the list, refresh and indicator widgets to the DSL by constructing them directly.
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
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragSelectFertilizer : AnkoComponent<Any> {
    companion object {
        /**
         * Holds the most recently constructed component, and each new construction replaces it;
         * reading it before any instance exists throws IllegalStateException from
         * Delegates.notNull.
         */
        var instance: UIFragSelectFertilizer by Delegates.notNull()
    }

    /**
     * Resource ids given to the built views, kept as public fields so code holding the component
     * can find those views by id.
     */
    val id_refresh_view = R.id.refreshLayout
    val id_recyclerview = R.id.anxin_recyclerView
    val id_loading2 = R.id.loadingDialog
    val id_empty = R.id.empty
    val id_tip = R.id.tvTip
    val id_close = R.id.dialogClose

    init {
        // Runs during construction, so instance already points at this object before createView is
        // called.
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {

        verticalLayout {

            backgroundColor = Color.WHITE

            relativeLayout {

                textView("选择肥料") {
                    textSize = 15F
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(width = wrapContent, height = wrapContent) {
                    centerInParent()
                }

                textView {
                    id = id_close
                    textSize = 14F
                    textColor = resources.getColor(R.color.grey_hint)
                    text = "取消"
                    // The text is right-aligned inside a 60dp-wide box, so its visible edge sits
                    // 14dp from the row's right side while the box extends leftwards.
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }.lparams {
                    width = dip(60)
                    // Equal to the 46dp header height, so the cancel text box fills the row
                    // vertically.
                    height = dip(46)
                    alignParentRight()
                    centerVertically()
                    rightMargin = dip(14)
                }

            }.lparams {
                width = matchParent
                height = dip(46)
            }

            relativeLayout {
                xRefreshLayout(ctx) {
                    id = id_refresh_view

                    recyclerView(ctx) {
                        id = id_recyclerview
                        // Turns off the edge glow when the list is scrolled past either end.
                        overScrollMode = View.OVER_SCROLL_NEVER
                    }.lparams{
                        width = matchParent
                        height = wrapContent
                    }

                    loading(ctx) {
                        id = id_loading2
                        setIndicatorColor(resources.getColor(R.color.colorPrimary))
                    }.lparams(wrapContent, wrapContent) {
                        centerInParent()
                    }

                    textView {
                        id = id_empty
                        textSize = 18F
                        // Starts hidden; when made visible it fills the area and centres its
                        // 20dp-padded text.
                        visibility = View.GONE
                        text = resources.getString(R.string.no_data)
                        textColor = resources.getColor(R.color.grey_hint)
                        padding = dip(20)
                        gravity = Gravity.CENTER
                    }.lparams(width = matchParent, height = matchParent) {
                        centerInParent()
                    }

                }.lparams(matchParent, wrapContent) {
                    rightOf(id_recyclerview)
                }

                // No text is set here; this tip is a sibling of the refresh layout, centred over
                // the same content area.
                textView {
                    textSize = 18F
                    id = id_tip
                    textColor = resources.getColor(R.color.grey_hint)
                    padding = dip(30)
                }.lparams(width = wrapContent, height = wrapContent) {
                    centerInParent()
                }

            }.lparams(matchParent, wrapContent) {
                topMargin = dip(3)
            }
        }

    }

    /**
     * Builds the view through the factory lambda, runs init on it and adds it to the receiving
     * parent; theme 0 applies no extra theme wrapper.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)

    /**
     * Same pattern as recyclerView, using the constructor that takes only a context.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
        ankoView({ XRefreshLayout(context) }, theme = 0, init = init)

    // The style resource is passed as the third constructor argument
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView =
        ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)

}
