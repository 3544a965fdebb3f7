/*
 * Builds one order-account entry as an Anko view tree: a white RelativeLayout, inside a vertical
 * wrapper, holding text views for order, time, prices, transfer status and creation time, plus a
 * hidden button and a divider line. The public id fields are how code holding the returned view
 * finds each text view and fills it in. Each construction stores itself in the companion's
 * instance, so that reference always points at the most recently created builder.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIAdpOrderIntervalTime : AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull makes reading this before any instance is constructed throw
         * IllegalStateException; every later construction overwrites it.
         */
        var instance: UIAdpOrderIntervalTime by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * These ids serve both as lookup keys for callers and as anchors for the below and rightOf
     * rules further down, so changing one affects both uses.
     */
    val id_diag_account_time = R.id.diagAccountTime
    val id_diag_account_total_price = R.id.diagAccountTotalPrice
    val id_diag_account_plat_price = R.id.diagAccountPlatPrice
    val id_diag_account_expert_price = R.id.diagAccountExpertPrice
    val id_diag_account_mer_status = R.id.diagAccountMerStatus
    val id_diag_account_create_time = R.id.diagAccountCreateTime
    val id_diag_account_sure = R.id.diagAccountSure
    val id_diag_account_order = R.id.diagAccountOrder

    /**
     * with(ui) returns the last expression, so the outer verticalLayout is the view returned to
     * the caller.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            relativeLayout {
                backgroundColor = Color.WHITE
                textView {
                    id = id_diag_account_order
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(4)   //marginTop
                }
                // Each row is tied to the one above by below rules, so inserting a row means
                // re-pointing the next row's below target.
                textView {
                    id = id_diag_account_time
                    textSize = 14f
                    gravity = Gravity.LEFT
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(4)   //marginTop
                    below(id_diag_account_order)
                }
                // Total and platform prices share one row: total is 150dp at the left edge and
                // platform sits 20dp to its right, so the row needs 320dp of width.
                textView {
                    id = id_diag_account_total_price
                    textSize = 14f
                    gravity = Gravity.LEFT
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(width = dip(150), height = wrapContent) {
                    below(id_diag_account_time)
                    topMargin = dip(8)   //marginTop
                }
                textView {
                    id = id_diag_account_plat_price
                    textSize = 14f
                    gravity = Gravity.LEFT
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(width = dip(150), height = wrapContent) {
                    below(id_diag_account_time)
                    topMargin = dip(8)  //marginTop
                    rightOf(id_diag_account_total_price)
                    leftMargin = dip(20)
                }
                // Placed below the total price only, so if the platform price wraps taller than
                // the total it can overlap this row.
                textView {
                    id = id_diag_account_expert_price
                    textSize = 14f
                    gravity = Gravity.LEFT
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(width = dip(150), height = wrapContent) {
                    topMargin = dip(8)   //marginTop
                    below(id_diag_account_total_price)
                }
                // The label has no id, so nothing can anchor to it or look it up.
                textView {
                    textSize = 14f
                    gravity = Gravity.LEFT
                    text = "划付状态："
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(width = dip(80), height = wrapContent) {
                    below(id_diag_account_total_price)
                    topMargin = dip(8)   //marginTop
                    rightOf(id_diag_account_expert_price)
                    leftMargin = dip(20)
                }
                // Label and status both anchor to the expert view's right edge rather than to each
                // other: the label spans 20dp to 100dp past that edge and the status starts at
                // 90dp, so resizing the label does not move the status.
                textView {
                    id = id_diag_account_mer_status
                    textSize = 14f
                    gravity = Gravity.LEFT
                    textColor = resources.getColor(R.color.colorPrimary)
                }.lparams(width = dip(150), height = wrapContent) {
                    below(id_diag_account_total_price)
                    topMargin = dip(8)   //marginTop
                    rightOf(id_diag_account_expert_price)
                    leftMargin = dip(90)
                }
                textView {
                    id = id_diag_account_create_time
                    textSize = 14f
                    gravity = Gravity.LEFT
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(8)   //marginTop
                    below(id_diag_account_expert_price)
                }
                // GONE hides it and takes no space; a caller must set it VISIBLE. Being below the
                // expert price and right-aligned, it shares the vertical band of the full-width
                // creation-time text.
                textView {
                    id = id_diag_account_sure
                    textSize = 14f
                    text = "确认"
                    visibility = View.GONE
                    backgroundColor = resources.getColor(R.color.red)
                    gravity = Gravity.CENTER
                    textColor = resources.getColor(R.color.white)
                }.lparams(width = dip(60), height = dip(25)) {
                    below(id_diag_account_expert_price)
                    topMargin = dip(6)
                    alignParentRight()
                    rightMargin = dip(20)
                }
                // A 1dp divider anchored to the creation time, so its position ignores the confirm
                // button.
                view {
                    backgroundColor = resources.getColor(R.color.separation)
                }.lparams(width = matchParent, height = dip(1)) {
                    topMargin = dip(8)   //marginTop
                    below(id_diag_account_create_time)
                }
            }.lparams(width = matchParent, height = matchParent) {
                // These margins inset the white block from the wrapper, leaving the wrapper's own
                // background showing around it.
                bottomMargin = dip(20)    //bottomMargin
                leftMargin = dip(8)
                rightMargin = dip(8)
                topMargin = dip(10)    //topMargin
            }
        }
    }
}
