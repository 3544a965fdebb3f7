/*
 * Builds one screen's view tree in code with Anko: an action bar at the top, an add button pinned
 * to the bottom, and a pull-to-refresh area filling the space between them. That area holds a
 * vertical column with a label beside a spinner, a row for choosing pesticide, and a list. Each
 * new instance publishes itself through the companion's `instance` and exposes the view ids as
 * properties, so holders of the instance can find the built views after `createView` has run.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import kotlin.properties.Delegates
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.spinner
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * The component ignores its owner type, so any `AnkoContext` can host it.
 */
class UIActDiseaseAllAdd: AnkoComponent<Any> {
    companion object {
        /**
         * This is backed by `Delegates.notNull`, so reading it before any instance exists throws
         * `IllegalStateException`. Each new instance overwrites the last one.
         */
        var instance: UIActDiseaseAllAdd by Delegates.notNull()
    }

    /**
     * These ids are assigned to views in `createView`, and the relative rules at the bottom of
     * that method refer to the action bar and save ids.
     */
    val id_action_bar = R.id.actionBar
    val id_save = R.id.btnSave
    val id_refreshview = R.id.refreshLayout

    val id_scrollview = R.id.scrollView
    val id_disease = R.id.diseaseAllAdd
    val id_crop_disease_sp = R.id.diseaseAllAddSP
    val id_recyclerview = R.id.anxin_recyclerView

    val id_select_pesticide = R.id.diseaseAllAddSelect

    init {
        instance = this
    }

    /**
     * The root is a `RelativeLayout`, so sibling order does not control placement. The refresh
     * area is positioned purely by its `below` and `above` rules against the two ids set earlier.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE

            // The shared action bar gets its id here so that the refresh area can be anchored
            // below it.
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(matchParent, wrapContent))

            textView {
                id = id_save
                text = "添加"
                textSize = 16f
                gravity = Gravity.CENTER
                textColor = Color.WHITE

                backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
            }.lparams(width = matchParent, height = dip(46)) {
                bottomMargin = dip(10)
                topMargin = dip(30)
                leftMargin = dip(34)
                rightMargin = dip(34)
                // The button's 46dp height plus its 10dp bottom margin reserves the bottom band
                // that the refresh area stops above. At density 2, that band is 112px.
                alignParentBottom()
            }

            xRefreshLayout(ui.ctx) {
                id = id_refreshview

                nestedScrollView {
                    id = id_scrollview
                    // Turning off overscroll removes the edge glow, which would otherwise compete
                    // with the refresh layout's pull gesture.
                    overScrollMode = View.OVER_SCROLL_NEVER

                    verticalLayout {
                        relativeLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                id = id_disease
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams {
                                centerVertically()
                                alignParentLeft()
                            }

                            spinner {
                                id = id_crop_disease_sp
                            }.lparams(width = dip(180), height = dip(40)) {
                                centerVertically()
                                alignParentRight()
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(12)
                            rightMargin = dip(12)
                        }

                        //divider
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))

                        // The id belongs to the whole row rather than its text views, so a click
                        // listener attached by id covers the full row.
                        linearLayout {
                            id = id_select_pesticide
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "选择用药"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)

                            }.lparams {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            // This text view fills the remaining row width and uses end gravity,
                            // which pushes the hint text and the arrow to the right edge.
                            textView {
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                                text = "请选择"
                                textSize = 14f

                                val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                // `setCompoundDrawables` draws a drawable only within its existing
                                // bounds. Without this line the arrow would have empty bounds and
                                // not appear.
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(null, null, drawable, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(12)
                            rightMargin = dip(12)
                        }

                        //divider
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(12f))

                        recyclerView(ui.ctx) {
                            id = id_recyclerview
                            // Turning off nested scrolling lets the enclosing `NestedScrollView`
                            // handle all scrolling, so the list moves together with the rows above
                            // it.
                            isNestedScrollingEnabled = false
                        }.lparams(width = matchParent, height = matchParent) {
                            leftMargin = dip(12)
                            rightMargin = dip(12)
                        }


                    }.lparams(width = matchParent, height = matchParent)

                }.lparams(width = matchParent, height = matchParent)

            }.lparams(width = matchParent, height = matchParent) {
                // Together, these two rules stretch the refresh area between the action bar and
                // the save button.
                below(id_action_bar)
                above(id_save)
            }
        }
    }

    /**
     * This builds a view that Anko has no DSL function for. The view is created with the `context`
     * passed in, and the `init` block runs before the view is attached. As a result, ids and
     * children set in `init` are in place when the parent receives it.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout  {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = XRefreshLayout(context)
        view.init()
        // Attaching the view to the receiver returns the view itself, so the caller's `lparams`
        // block applies the parent's layout params type.
        AnkoInternals.addView(this, view)
        return view
    }

    /**
     * This follows the same create, init, then attach order as `xRefreshLayout`, here for a
     * `RecyclerView` placed inside the vertical column.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = RecyclerView(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }
}
