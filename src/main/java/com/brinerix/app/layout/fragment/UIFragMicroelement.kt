/*
 * Builds a fertilizer-selection screen with Anko's view DSL instead of XML: a white vertical
 * layout with a 46dp header row and a body below it. The body places a 105dp-wide left list beside
 * a refresh layout. That refresh layout holds a second list, a centered loading indicator and a
 * hidden empty-state label, with a centered tip label on top. Each view gets an id from the fields
 * below, so it can be looked up after createView returns. Constructing the class stores it in the
 * companion, so reading instance before any construction throws.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragMicroelement : AnkoComponent<Any> {

    /**
     * Each of these ids is assigned to exactly one view in createView; together they are the
     * handles for finding those views later.
     */
    val id_recyclerview = R.id.recyclerViewLeft
    val id_recyclerview2 = R.id.recyclerViewRight
    val id_refresh_view = R.id.refreshLayout
    val id_tip = R.id.tvTip
    val id_empty = R.id.empty
    val id_loading2 = R.id.loadingDialog
    val id_close = R.id.dialogClose


    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if read before the first assignment, and
         * every new object replaces the stored one.
         */
        var instance: UIFragMicroelement by Delegates.notNull()
    }

    init {
        // Runs at construction, before createView, so instance always refers to the most recently
        // created component.
        UIFragMicroelement.instance = this@UIFragMicroelement
    }


    /**
     * Inside with(ui), the calls to ctx, dip and resources resolve against the Anko context, so
     * dip(46) scales 46 by that context's screen density.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            backgroundColor = Color.WHITE

            // Header row. Its height is fixed at 46dp by the LinearLayout params below, which also
            // match the cancel label's 46dp height.
            relativeLayout {
                textView {
                    textSize = 15f
                    textColor = resources.getColor(R.color.grey_main)
                    text = "选择肥料"
                }.setLayoutParams(
                        RelativeLayout.LayoutParams(wrapContent, wrapContent)
                                .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
                )

                // The 60x46dp tap target sits 14dp from the right edge. Its text is pushed right
                // and centered vertically inside that box.
                textView {
                    id = id_close
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_hint)
                    text = "取消"
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }.setLayoutParams(
                        RelativeLayout.LayoutParams(dip(60), dip(46))
                                .apply {
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                    rightMargin = dip(14)
                                }
                )

            }.setLayoutParams(
                    LinearLayout.LayoutParams(matchParent, dip(46))
            )

            // Body container. A RelativeLayout is needed here because the refresh layout is
            // positioned relative to the left list's id.
            relativeLayout {
                // The left list has a fixed 105dp width and a 3dp top margin.
                recyclerView(ctx) {
                    id = id_recyclerview
                    overScrollMode = View.OVER_SCROLL_NEVER // 取消滑过顶部和底部出现圈圈
                }.setLayoutParams(
                        RelativeLayout.LayoutParams(dip(105), wrapContent)
                                .apply { topMargin = dip(3) }
                )

                // The RIGHT_OF id_recyclerview rule with matchParent width makes it take all the
                // width left after the 105dp list. This only works because the left list's id is
                // set first.
                xRefreshLayout(ctx) {
                    id = id_refresh_view
                    recyclerView(ctx) {
                        id = id_recyclerview2
                        overScrollMode = View.OVER_SCROLL_NEVER // 取消滑过顶部和底部出现圈圈
                    }.setLayoutParams(
                            RelativeLayout.LayoutParams(matchParent, wrapContent)
                    )

                    // Centered over the right list, tinted with the primary color, and built with
                    // the Middle style through loading().
                    loading(ctx) {
                        id = id_loading2
                        setIndicatorColor(resources.getColor(R.color.colorPrimary))
                    }.setLayoutParams(
                            RelativeLayout.LayoutParams(wrapContent, wrapContent)
                                    .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
                    )
                    // Starts GONE. It fills the area and centers its text, so the no-data message
                    // appears in the middle.
                    textView {
                        id = id_empty
                        textSize = 14f
                        visibility = View.GONE
                        text = resources.getString(R.string.no_data)
                        textColor = resources.getColor(R.color.grey_hint)
                        padding = dip(20)
                        gravity = Gravity.CENTER
                    }.setLayoutParams(RelativeLayout.LayoutParams(matchParent, matchParent)
                            .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
                    )
                }.setLayoutParams(
                        RelativeLayout.LayoutParams(matchParent, wrapContent)
                                .apply { addRule(RelativeLayout.RIGHT_OF, id_recyclerview) }
                )

                // Declared last in the body, so it draws above both lists. It is centered, and no
                // text is set here.
                textView {
                    id = id_tip
                    textSize = 18f
                    textColor = resources.getColor(R.color.grey_hint)
                    padding = dip(30)
                }.setLayoutParams(
                        RelativeLayout.LayoutParams(wrapContent, wrapContent)
                                .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
                )
            }.setLayoutParams(
                    LinearLayout.LayoutParams(matchParent, wrapContent)
                            .apply { topMargin = dip(3) }
            )
        }
    }

    /**
     * ankoView with theme 0 keeps the current context's theme, adds the new view to the receiver
     * and runs init on it. The RecyclerView is built with no attributes and no default style.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        return ankoView({ RecyclerView(context, null, 0) }, 0) { init() }
    }

    /**
     * Same pattern as recyclerView, using only the single-argument constructor.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, 0) { init() }
    }

    /**
     * Passes the style resource as the third constructor argument, with null attributes.
     */
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, 0) { init() }
    }
}
