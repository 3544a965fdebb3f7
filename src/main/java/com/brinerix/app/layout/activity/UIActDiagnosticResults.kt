/*
 * Builds a white results screen with Anko: an action bar at the top, a 50dp bottom bar and a
 * pull-to-refresh area between them. The refresh area holds a nested scroll view with two stacked
 * text views. Each view that other code may need gets a resource id, and those ids are exposed as
 * fields. The companion keeps the most recently constructed instance, which the init block sets.
 * The refresh area is added last because its layout rules point at the ids of the action bar and
 * the bottom bar.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

class UIActDiagnosticResults : AnkoComponent<Any> {

    /**
     * These ids are assigned to views inside createView, so callers can find those views with
     * findViewById once the view has been created.
     */
    val id_action_bar = R.id.actionBar
    val id_complete_consultation = R.id.diagnosticResultsComplete
    val id_bottom =R.id.diagnosticResultsBottom
    val id_buy_scheme = R.id.diagnosticResultsBuy
    val id_refershlayout = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_expert_name = R.id.diagnosticResultsExpertName
    val id_diagnostic_result = R.id.diagnosticResults

    companion object {
        /**
         * Reading this before any instance exists throws IllegalStateException. Each new
         * construction overwrites it, so it always holds the latest instance.
         */
        var instance: UIActDiagnosticResults by Delegates.notNull()
    }

    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            relativeLayout {
                backgroundColor = Color.WHITE
                // The action bar is built outside the DSL, so it is added by hand. It has no
                // position rule, so it sits at the top of the RelativeLayout.
                val actionBar = UICommonViews.actionBar(context)
                actionBar.id = id_action_bar
                addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
                linearLayout {
                    id = id_bottom
                    // INVISIBLE keeps this spacer's space, unlike GONE. The spacer and the button
                    // group both use match_parent with weight 1, so each gets half the bar. On a
                    // 360dp-wide screen the spacer takes 180dp and each button gets 90dp.
                    linearLayout {
                        visibility = View.INVISIBLE
                    }.lparams(width = matchParent, height = matchParent) {
                        weight = 1.0f
                    }

                    linearLayout {
                        textView {
                            id = id_complete_consultation
                            text = "\u5b8c\u6210\u54a8\u8be2"
                            textSize = 14.0f
                            gravity = Gravity.CENTER
                            textColor = Color.WHITE
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)
                        }.lparams(width = matchParent, height = matchParent) {
                            weight = 1.0f
                        }
                        textView {
                            id = id_buy_scheme
                            text = "\u8d2d\u4e70\u89e3\u51b3\u65b9\u6848"
                            textSize = 14.0f
                            gravity = Gravity.CENTER
                            textColor = Color.WHITE
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_yellow_selector)
                        }.lparams(width = matchParent, height = matchParent) {
                            weight = 1.0f
                        }
                    }.lparams(width = matchParent, height = matchParent) {
                        weight = 1.0f
                    }
                }.lparams(width = matchParent, height = dip(50)) {
                    alignParentBottom()
                }

                // This calls the private extension below, passing ui.ctx as the context.
                xRefreshLayout(ui.ctx) {
                    id = id_refershlayout


                    nestedScrollView {
                        id = id_scrollview
                        // This turns off the overscroll effect for the scroll view.
                        overScrollMode = View.OVER_SCROLL_NEVER
                        verticalLayout {

                            textView {
                                id = id_expert_name
                                textSize = 14.0f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(14)
                                topMargin = dip(25)
                            }

                            textView {
                                id = id_diagnostic_result
                                textSize = 13.0f
                                textColor = resources.getColor(R.color.grey_main)
                                padding = dip(5)
                                backgroundDrawable = resources.getDrawable(R.mipmap.integral_bg)
                            }.lparams(width = matchParent, height = dip(260)) {
                                topMargin = dip(10)
                                leftMargin = dip(14)
                                rightMargin = dip(14)
                            }

                        }.lparams(width = matchParent, height = wrapContent)
                    }

                }.lparams {
                    // With both vertical rules set, RelativeLayout limits the wrap-content height
                    // to at most the gap between the action bar and the bottom bar.
                    width = wrapContent
                    height = wrapContent

                    // These rules work only because id_bottom and id_action_bar were assigned to
                    // their views above.
                    addRule(RelativeLayout.ABOVE, id_bottom)
                    addRule(RelativeLayout.BELOW, id_action_bar)
                }
            }
        }
    }

    // The refresh layout is built with the given context rather than the wrapped one
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // Passing theme 0 applies no extra theme. ankoView adds the new view to the receiver and
        // then runs init on it.
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }
}
