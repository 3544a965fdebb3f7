/*
 * Builds, in code with the Anko layout DSL, one row for a question order. A fixed-size status
 * badge is pinned to the top right, and a column to its left holds the price, the question detail
 * and the expiration time, with a hairline divider below. The child view ids sit in public fields
 * so that code holding this component can find the views after createView. The companion's
 * instance points at the most recently constructed component.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIAdpQuestionOrder : AnkoComponent<Any> {
    companion object {
        /**
         * Reading this before any component is constructed throws IllegalStateException, because
         * the delegate is notNull. Each new construction replaces the earlier reference.
         */
        var instance: UIAdpQuestionOrder by Delegates.notNull()
    }

    init {
        instance = this
    }

    //layout
    var id_order_layout = R.id.questionOrderLayout
    /**
     * These are plain vars, so changing one before createView changes both the id a view receives
     * and the id that leftOf rules point at.
     */
    var id_order_status = R.id.questionOrderStatus
    var id_order_price = R.id.questionOrderPrice
    var id_question_detail = R.id.questionDetail
    var id_order_expiration_time = R.id.orderExpirationTime


    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            relativeLayout {
                textView {
                    id = id_order_status
                    textColor = Color.WHITE
                    backgroundColor = Color.CYAN
                    gravity = Gravity.CENTER
                    textSize = 14f
                }.lparams(dip(60), dip(30)) {
                    leftMargin = dip(10)
                    alignParentRight()
                    alignParentTop()
                }

                verticalLayout {
                    id = id_order_layout
                    relativeLayout {
                        textView {
                            id = id_order_price
                            textSize = 14f
                            textColor = resources.getColor(R.color.colorAccent)
                        }.lparams {
                            alignParentRight()
                            leftMargin = dip(10)
                        }
                        textView {
                            id = id_question_detail
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams {
                            alignParentLeft()
                            // Anchoring the detail to the parent's left edge and leftOf the price
                            // keeps it between them. Long text wraps and is cut with an ellipsis
                            // after two lines instead of running under the price.
                            leftOf(id_order_price)
                        }
                    }
                    textView {
                        id = id_order_expiration_time
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(wrapContent, wrapContent)
                }.lparams(matchParent, wrapContent) {
                    // The matchParent width stops at the badge's left edge, so the column never
                    // overlaps the status.
                    leftOf(id_order_status)
                }
            }.lparams(matchParent, wrapContent) {
                 topMargin = dip(10)
                 leftMargin = dip(14)
                 rightMargin = dip(14)
            }
            view {
                backgroundColor = resources.getColor(R.color.bg_edt)
            }.lparams(matchParent, dip(0.8f)) {
                topMargin = dip(15)
                bottomMargin = dip(10)
            }
        }
    }
}
