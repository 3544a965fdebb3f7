/*
 * Builds a list-item card with Anko: an outer RelativeLayout wraps an inner grey RelativeLayout
 * that holds five text views. Expert name, start date and end date are stacked down the left side.
 * A status badge and a result label are stacked down the right side. The view ids are exposed as
 * properties so other code can find these views and fill them. The companion object keeps a
 * reference to the most recently constructed instance.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

class UIAdpDiagnosisComplete : AnkoComponent<Any>{

    companion object {
        /**
         * init overwrites this on every construction, so it holds the newest instance. Reading it
         * before any instance exists throws IllegalStateException.
         */
        var instance: UIAdpDiagnosisComplete by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * These ids serve two purposes: the RelativeLayout rules below anchor to them, and outside
     * code finds views by them. Changing a value here updates both.
     */
    val id_expert_name = R.id.diagnosisCompleteExpertName
    val id_start_date = R.id.diagnosisCompleteStartDate
    val id_status  = R.id.diagnosisCompleteStatus
    val id_end_date = R.id.diagnosisCompleteEndDate
    val id_result = R.id.diagnosisCompleteResult

    /**
     * This sets only structure and styling and assigns no text, so every text view starts empty
     * until its text is set by id.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        relativeLayout {
            relativeLayout {
                backgroundDrawable = resources.getDrawable(R.drawable.bg_grey2)

                textView {
                    id = id_expert_name
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(wrapContent, wrapContent){
                    // The name anchors the left column at the top-left corner, 8dp down and 10dp
                    // in.
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    topMargin = dip(8)
                    leftMargin = dip(10)
                }

                textView {
                    id = id_start_date
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(wrapContent, wrapContent){
                    // This rule can resolve only because the name view was given id_expert_name
                    // above.
                    addRule(RelativeLayout.BELOW, id_expert_name)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    leftMargin = dip(10)
                    topMargin = dip(8)
                    bottomMargin = dip(8)
                }

                textView {
                    id = id_end_date
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(wrapContent, wrapContent){
                    // There is no top margin here because the start date's 8dp bottom margin
                    // already provides the gap.
                    addRule(RelativeLayout.BELOW, id_start_date)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    leftMargin = dip(10)
                    bottomMargin = dip(8)
                }

                textView{
                    id = id_status
                    textSize = 11f
                    textColor = Color.WHITE
                    leftPadding = dip(5)
                    rightPadding = dip(5)
                    topPadding = dip(3)
                    bottomPadding = dip(3)
                    gravity = Gravity.CENTER
                }.lparams(dip(55), wrapContent){
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    // A 12dp top margin places the badge 4dp lower than the name's 8dp.
                    topMargin = dip(12)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    rightMargin = dip(8)
                }

                textView{
                    id = id_result
                    textSize = 11f
                    textColor = Color.WHITE
                    gravity = Gravity.CENTER
                    backgroundDrawable = resources.getDrawable(R.drawable.btn_light_grey_selector4)
                    leftPadding = dip(5)
                    rightPadding = dip(5)
                    topPadding = dip(3)
                    bottomPadding = dip(3)
                    gravity = Gravity.CENTER
                }.lparams(wrapContent, wrapContent){
                    topMargin = dip(8)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    // Anchoring below the status badge keeps the result directly under it in the
                    // right column.
                    addRule(RelativeLayout.BELOW, id_status)
                    rightMargin = dip(8)
                }

            }.lparams(matchParent, wrapContent){
                // These margins inset the grey background inside the outer layout: 10dp above and
                // below, and 14dp on each side.
                topMargin = dip(10)
                bottomMargin = dip(10)
                leftMargin = dip(14)
                rightMargin = dip(14)
            }

        }
    }
}
