/*
 * Builds, with Anko's layout DSL, a compact white card of eight small grey text views, two per row
 * in four rows, with a thin divider line below them. Each text view takes its id from a field of
 * this class, so code that fills the card can look views up through the same fields. No text is
 * set here. Constructing the class also stores the new object in the companion, where later code
 * can reach it.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIAdpDiseaseAllAddPestivideChild : AnkoComponent<Any> {

    // Exposes the most recently created instance through the companion
    init {
        instance = this
    }

    companion object {
        /**
         * Reading this before any instance exists throws IllegalStateException, because
         * Delegates.notNull has no default; each construction overwrites it.
         */
        var instance: UIAdpDiseaseAllAddPestivideChild by Delegates.notNull()
    }

    /**
     * These ids are assigned to the text views in createView. Lookups must use these same fields
     * so the layout and the binding code stay in step.
     */
    val id_name = R.id.diseaseAllAddPestivideName
    val id_type = R.id.diseaseAllAddPestivideType
    val id_method = R.id.diseaseAllAddPestivideMethod
    /**
     * The rows do not follow the declaration order: name/type, sreparation_with/method,
     * dosage_form/sreparation_multiple, then safety_interval/max_number.
     */
    val id_sreparation_multiple = R.id.diseaseAllAddPestivideSreparationMultiple
    val id_pesticide_safety_interval = R.id.diseaseAllAddPestivideSafetyInterval
    val id_pesticide_max_number = R.id.diseaseAllAddPestivideMaxNumber
    val id_pesticide_sreparation_with = R.id.diseaseAllAddPestivideSreparationWith
    val id_pesticidepesticide_dosage_form = R.id.diseaseAllAddPestivideDosageForm

    /**
     * with(ui) returns its lambda's result, so the outermost verticalLayout becomes the root view.
     * It only wraps the card so the card's margins take effect.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            // The card is wrapContent in both directions, with 6dp side margins and 3dp top and
            // bottom margins inside the root.
            verticalLayout {
                backgroundColor = Color.WHITE
                verticalLayout {

                    // Both children use matchParent width with weight 1, and LinearLayout splits
                    // the negative leftover space between them, so each gets half. In a 300px row,
                    // each child measures 300, the leftover is -300, and each ends at 150 before
                    // margins.
                    linearLayout {
                        textView {
                            id = id_name
                            textSize = 10f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            // This 6dp margin adds to the row's 5dp, so text starts 11dp in from
                            // the card's edge.
                            leftMargin = dip(6)
                            weight = 1f
                        }
                        textView {
                            id = id_type
                            textSize = 10f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(5)
                    }



                    // This row uses the same two-column split and margins as the first row; only
                    // the ids differ.
                    linearLayout {
                        textView {
                            id = id_pesticide_sreparation_with
                            textSize = 10f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }

                        textView {
                            id = id_method
                            textSize = 10f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }


                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(5)
                    }

                    // This row uses the same layout as the rows above.
                    linearLayout {

                        textView {
                            id = id_pesticidepesticide_dosage_form
                            textSize = 10f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }

                        textView {
                            id = id_sreparation_multiple
                            textSize = 10f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(5)
                    }



                    // The last row of text follows the same pattern as the rows above; the divider
                    // comes after it.
                    linearLayout {

                        textView {
                            id = id_pesticide_safety_interval
                            textSize = 10f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }


                        textView {
                            id = id_pesticide_max_number
                            textSize = 10f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(5)
                    }

                }.lparams(width = matchParent, height = matchParent)

                    // The divider height comes from Anko's dip(Float), which truncates to whole
                    // pixels. At density 3.0 it is 0.4 × 3 = 1.2, so 1px; at density 2.0 it is
                    // 0.8, so 0px.
                    view {
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(width = matchParent, height = dip(0.4f))
            }.lparams(width = wrapContent, height = wrapContent) {
                leftMargin = dip(6)
                rightMargin = dip(6)
                topMargin = dip(3)
                bottomMargin = dip(3)
            }
        }
    }

}
