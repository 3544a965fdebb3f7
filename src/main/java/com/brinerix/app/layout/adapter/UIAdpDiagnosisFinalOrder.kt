/*
 * Builds, with Anko, the view for one diagnosis account entry: a vertical layout wrapping a white
 * RelativeLayout of text views placed in rows by id-based rules. Only the status label and the
 * confirm button carry fixed text; the other views are left empty and given ids from the
 * properties at the end of the class, so other code can find them and fill them in. Each new
 * instance also stores itself in the companion's shared `instance`.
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

class UIAdpDiagnosisFinalOrder: AnkoComponent<Any> {

    companion object {
        /**
         * Holds the last instance built. Delegates.notNull makes a read before any construction
         * throw IllegalStateException instead of returning null.
         */
        var instance: UIAdpDiagnosisFinalOrder by Delegates.notNull()
    }


    init {
        // Initializers run in textual order, so `instance` is published before the id properties
        // at the bottom are assigned. Until the constructor finishes, those ids still read as 0.
        instance = this
    }


    /**
     * Reads the id properties, so it only gets real ids when called after construction has
     * finished.
     */
    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui){
            verticalLayout {

                // Every child below is positioned by id, so each referenced id must be set on its
                // view before the view that points to it is laid out.
                relativeLayout {
                    backgroundColor = Color.WHITE

                    // Full-width centred top line. All rows below hang from it.
                    textView {
                        id = id_diag_account_time
                        textSize = 14f

                        gravity = Gravity.CENTER_HORIZONTAL
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(4)
                    }

                    // First column of the price row: 150dp wide at the left edge.
                    textView {
                        id = id_diag_account_total_price
                        textSize = 14f

                        gravity = Gravity.LEFT
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(dip(150), wrapContent) {
                        topMargin = dip(8)
                        below(id_diag_account_time)
                    }

                    // Second column of the same row: 20dp right of the 150dp first column, so it
                    // starts 170dp from the left.
                    textView {
                        id = id_diag_account_plat_price
                        textSize = 14f

                        gravity = Gravity.LEFT
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(dip(150), wrapContent) {
                        leftMargin = dip(20)
                        topMargin = dip(8)
                        below(id_diag_account_time)
                        rightOf(id_diag_account_total_price)
                    }

                    textView {
                        id = id_diag_account_expert_price
                        textSize = 14f
                        gravity = Gravity.LEFT

                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(dip(150), wrapContent) {
                        topMargin = dip(8)
                        below(id_diag_account_total_price)
                    }



                    // Status caption ("划付状态：", meaning payment status), 80dp wide. Its 20dp left
                    // margin places it from 20dp to 100dp past the expert price view's right edge.
                    textView {
                        textSize = 14f
                        text = "划付状态："
                        gravity = Gravity.LEFT

                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(dip(80), wrapContent) {
                        leftMargin = dip(20)
                        topMargin = dip(8)
                        below(id_diag_account_total_price)
                        rightOf(id_diag_account_expert_price)
                    }


                    // Shares the caption's anchor. Its 90dp left margin sets the value's start
                    // 90dp past the expert price view's right edge, measured from that edge rather
                    // than from the caption. Unlike the grey text, it is tinted with the primary
                    // colour.
                    textView {
                        id = id_diag_account_mer_status
                        textSize = 14f

                        gravity = Gravity.LEFT
                        textColor = resources.getColor(R.color.colorPrimary)
                    }.lparams(dip(150), wrapContent) {
                        leftMargin = dip(90)
                        topMargin = dip(8)
                        below(id_diag_account_total_price)
                        rightOf(id_diag_account_expert_price)
                    }


                    // Spans the full width below the expert price, the same anchor as the confirm
                    // button.
                    textView {
                        id = id_diag_account_create_time
                        textSize = 14f

                        gravity = Gravity.LEFT
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(8)
                        below(id_diag_account_expert_price)
                    }


                    // A 60×25dp red "确认" (confirm) button, aligned to the parent's right with a
                    // 20dp inset. Because it is below the same view as the creation-time line, it
                    // sits over the right end of that full-width row.
                    textView {
                        id = id_diag_account_sure
                        textSize = 14f
                        text = "确认"
                        backgroundColor = resources.getColor(R.color.red)

                        gravity = Gravity.CENTER
                        textColor = resources.getColor(R.color.white)
                    }.lparams(dip(60), dip(25)) {
                        topMargin = dip(6)
                        rightMargin = dip(20)
                        below(id_diag_account_expert_price)
                        alignParentRight()
                    }


                    // A 1dp divider under the creation-time line that closes off the entry.
                    view {
                        backgroundColor = resources.getColor(R.color.separation)
                    }.lparams(matchParent, dip(1)) {
                        topMargin = dip(8)
                        below(id_diag_account_create_time)
                    }

                }.lparams(matchParent, matchParent) {
                    leftMargin = dip(8)
                    rightMargin = dip(8)
                    topMargin = dip(10)
                    bottomMargin = dip(20)
                }
            }
        }


    }


    /**
     * Fixed resource ids shared by the layout above and any code that looks these views up.
     */
    val id_diag_account_time = R.id.diagAccountTime
    val id_diag_account_total_price = R.id.diagAccountTotalPrice
    val id_diag_account_plat_price = R.id.diagAccountPlatPrice
    val id_diag_account_expert_price = R.id.diagAccountExpertPrice
    val id_diag_account_mer_status = R.id.diagAccountMerStatus
    val id_diag_account_create_time = R.id.diagAccountCreateTime
    val id_diag_account_sure = R.id.diagAccountSure
}
