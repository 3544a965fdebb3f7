/*
 * Builds a card-style list item with the Anko layout DSL. An outer RelativeLayout wraps a
 * grey-backed RelativeLayout. Inside it, a narrow reward label sits on the left, and a column of
 * text sits to its right: a row with the tech and price texts, then a start-date line. A status
 * badge is pinned to the top-right corner. The id fields hold the resource ids given to these text
 * views, so layout rules and code holding the inflated view can find them.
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
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView

class UIAdpDiagnosisNow: AnkoComponent<Any> {

    /**
     * id_reward_label also anchors the RIGHT_OF rule of the text column, so the label's view must
     * keep this id.
     */
    val id_reward_label = R.id.diagnosisNowRewardLabel
    val id_tech = R.id.diagnosisNowTech
    val id_end_date = R.id.diagnosisNowEndDate
    val id_start_date = R.id.diagnosisNowStartDate
    val id_price = R.id.diagnosisNowPrice
    val id_status = R.id.diagnosisNowStatus


    companion object {
        /**
         * Delegates.notNull makes reading instance before any UIAdpDiagnosisNow exists throw
         * IllegalStateException. Each construction overwrites it through init, so it refers to the
         * most recently created component.
         */
        var instance: UIAdpDiagnosisNow by Delegates.notNull()
    }

    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            relativeLayout {

                relativeLayout {
                    backgroundDrawable = resources.getDrawable(R.drawable.bg_grey2)
                    textView {
                        id = id_reward_label
                        textSize = 14f
                        textColor = resources.getColor(R.color.colorAccent)
                    }.lparams(dip(35), wrapContent) {
                        topMargin = dip(8)
                        leftMargin = dip(5)
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }
                    verticalLayout {

                        linearLayout {
                            textView {
                                id = id_tech
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent)

                            textView {
                                id = id_price
                                textSize = 14f
                                textColor = resources.getColor(R.color.colorAccent)
                            }.lparams(wrapContent, wrapContent) {
                                leftMargin = dip(8)
                            }

                        }.lparams(matchParent, wrapContent)


                        textView {
                            id = id_start_date
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(8)
                            bottomMargin = dip(8)
                        }
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(8)
                        // RIGHT_OF resolves against the sibling carrying id_reward_label, so the
                        // column starts after the label. Without the id set on the label, the rule
                        // finds no anchor and the column starts at the parent's left edge over the
                        // label.
                        addRule(RelativeLayout.RIGHT_OF, id_reward_label)
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        leftMargin = dip(14)
                    }

                    textView {
                        id = id_status
                        textSize = 11f
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_yellow_selector2)
                        leftPadding = dip(5)
                        rightPadding = dip(5)
                        topPadding = dip(3)
                        bottomPadding = dip(3)
                        gravity = Gravity.CENTER
                    }.lparams(dip(55), wrapContent){
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        topMargin = dip(12)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        rightMargin = dip(8)
                    }


                }.lparams(matchParent, wrapContent){
                    topMargin = dip(10)
                    bottomMargin = dip(10)
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }

            }
        }
    }
}
