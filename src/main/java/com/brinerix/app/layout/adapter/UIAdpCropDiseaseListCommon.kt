/*
 * Builds, in code with Anko, the view for one row of a crop-disease list: a white card with a done
 * icon on the left, a delete button in the top-right corner and three lines of text (disease name,
 * pesticide name and dosage, then area and use time). The class keeps the view ids of the parts
 * that change, so code holding the component can find each view in the returned tree and fill it
 * in. A companion property keeps the most recently constructed instance.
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
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpCropDiseaseListCommon: AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull makes reading this before any instance exists throw
         * IllegalStateException; each new construction overwrites it, so it always refers to the
         * latest instance.
         */
        var instance : UIAdpCropDiseaseListCommon by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * Ids from R, kept public so the views in the tree built by createView can be looked up by id;
     * only the labels and the plain icon image go without one.
     */
    val id_disease_name = R.id.cropDiseaseName
    val id_delete = R.id.cropDiseaseDelete
    val id_done_icon = R.id.cropDiseaseDoneIcon
    val id_pesticide_name = R.id.cropDiseasePesticideName
    val id_pesticide_dosage = R.id.cropDiseasePesticideDosage
    val id_area_pesticide = R.id.cropDiseasePesticide
    val id_use_time = R.id.cropDiseaseUserTime

    /**
     * Each call builds a fresh tree, so every row gets its own views carrying the same ids.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        val mainLayout = relativeLayout {

            // The white card; its 8dp top and bottom margins leave gaps between stacked rows.
            relativeLayout {
                backgroundColor = Color.WHITE

                imageView {
                    // The id must be set, because the text column below anchors itself with
                    // RIGHT_OF this id.
                    id = id_done_icon
                    backgroundDrawable = resources.getDrawable(R.mipmap.ic_done)
                }.lparams(wrapContent, wrapContent) {
                    centerVertically()
                    alignParentLeft()
                    leftMargin = dip(10)
                }

                // The 60dp-wide box, not the icon inside it, carries id_delete, so a lookup by
                // that id returns the whole box; END and CENTER_VERTICAL push the icon to its
                // right edge.
                linearLayout {
                    id = id_delete
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL

                    imageView {
                        topPadding = dip(4)
                        bottomPadding = dip(4)
                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
                    }.lparams(wrapContent, wrapContent)

                }.lparams(dip(60), wrapContent){
                    topMargin = dip(4)
                    rightMargin = dip(10)
                    alignParentTop()
                    alignParentRight()
                }

                verticalLayout {

                    textView {
                        id = id_disease_name
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(8)
                    }

                    // A line with two columns: a fixed label, then a value view for the pesticide
                    // name (weight 1) and for the dosage (weight 0.8, 14dp left margin).
                    linearLayout {
                        linearLayout {
                            textView{
                                textSize = 14f
                                // Fixed label text shown before the pesticide name value.
                                text = "农药名称："
                                textColor = resources.getColor(R.color.grey_hint)
                            }.lparams(wrapContent, wrapContent)

                            textView{
                                id = id_pesticide_name
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_hint)
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent){
                            weight = 1f
                        }

                        linearLayout {
                            textView{
                                textSize = 14f
                                // Fixed label text shown before the dosage value.
                                text = "使用量："
                                textColor = resources.getColor(R.color.grey_hint)
                            }.lparams(wrapContent, wrapContent)

                            textView{
                                id = id_pesticide_dosage
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_hint)
                            }.lparams(wrapContent, wrapContent)

                        }.lparams(matchParent, wrapContent){
                            weight = 0.8f
                            leftMargin = dip(14)
                        }

                    }.lparams(matchParent, wrapContent){
                        topMargin = dip(8)
                    }

                    // Uses the same widths, weights and left margin as the line above, so the area
                    // and use-time texts line up under the name and dosage columns.
                    linearLayout {
                        textView{
                            id = id_area_pesticide
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(matchParent, wrapContent) {
                            weight = 1f
                        }

                        textView{
                            id = id_use_time
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(matchParent, wrapContent) {
                            weight = 0.8f
                            leftMargin = dip(14)
                        }

                    }.lparams(matchParent, wrapContent){
                        topMargin = dip(8)
                        bottomMargin = dip(8)
                    }

                }.lparams(matchParent, wrapContent){
                    // Starts the column just right of the done icon. Because its width is
                    // matchParent, it fills the rest of the card width.
                    addRule(RelativeLayout.RIGHT_OF, id_done_icon)
                    leftMargin = dip(10)
                    rightMargin = dip(5)
                    topMargin = dip(10)
                    bottomMargin = dip(10)
                }
            }.lparams(matchParent, wrapContent){
                topMargin = dip(8)
                bottomMargin = dip(8)
            }
        }

        // The outer relativeLayout is returned rather than the card, so the card's margins take
        // effect inside it.
        mainLayout
    }
}
