/*
 * Builds, with Anko's layout DSL, the view for one list row: an image vertically centred at the
 * left, a delete area pinned to the top right, and a column of four rows of paired 12sp grey text
 * views to the right of the image. Each child that other code must fill or watch gets an id from
 * this class's id_ properties, so code holding the built view finds children through those ids.
 * Constructing an instance also records it in the companion's instance property, which is readable
 * only after the first construction.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpPesticideSelect : AnkoComponent<Any> {
    /**
     * Because instance uses Delegates.notNull, reading it before any UIAdpPesticideSelect has been
     * constructed throws IllegalStateException instead of returning null.
     */
    companion object {
        // Most recently created layout component
        var instance: UIAdpPesticideSelect by Delegates.notNull()
    }

    init {
        // Runs on every construction, so instance always points at the newest object and earlier
        // ones are no longer reachable through it.
        instance = this
    }

    /**
     * The ids are exposed as instance properties so code holding the built view can look each
     * child up with findViewById using the same values createView assigns below.
     */
    val id_name = R.id.pesticideSelectName
    val id_check_box = R.id.pesticideSelectCB
    val id_delete = R.id.pesticideSelectDelete
    val id_type = R.id.pesticideSelectType
    val id_method = R.id.pesticideSelectMethod
    val id_sreparation_multiple = R.id.pesticideSelectSreparationMultiple
    val id_pesticide_safety_interval = R.id.pesticideSelectSafetyInterval
    val id_pesticide_max_number = R.id.pesticideSelectMaxNumber
    val id_pesticide_sreparation_with = R.id.pesticideSelectSreparationWith
    val id_pesticidepesticide_dosage_form = R.id.pesticideSelectDosageForm

    /**
     * Returns the outermost RelativeLayout; all sizes pass through dip(), so they scale with
     * screen density.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            relativeLayout {
                imageView {
                    // This id is also the anchor for the rightOf rule on the text column, so the
                    // image must keep an id for that rule to resolve.
                    id = id_check_box
                }.lparams(width = wrapContent, height = wrapContent) {
                    centerVertically()
                    alignParentLeft()
                    // dip converts density-independent pixels to pixels, for example dip(5) on a
                    // screen with density 2.0 gives 10 pixels.
                    leftMargin = dip(5)
                }

                linearLayout {
                    // The id is on the 40dp container rather than the icon, so anything attached
                    // through id_delete covers the whole 40dp-wide area.
                    id = id_delete
                    // Gravity.END pushes the icon to the end edge of the 40dp box, keeping it
                    // flush with the right margin.
                    gravity = Gravity.END
                    imageView() {
                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
                    }.lparams(width = wrapContent, height = wrapContent)
                }.lparams(width = dip(40), height = wrapContent) {
                    alignParentTop()
                    alignParentRight()
                    topMargin = dip(2)
                    rightMargin = dip(5)
                }

                verticalLayout {

                    linearLayout {

                        textView {
                            id = id_name
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            // Both cells in a row are match_parent with weight 1, so LinearLayout
                            // shares out the negative leftover equally and each gets half, for
                            // example a 300px row measures 600px, the -300px leftover is split,
                            // giving 150px each.
                            weight = 1f
                        }

                        textView {
                            id = id_type
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent){
                            leftMargin = dip(6)
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(5)
                    }

                    linearLayout {

                        // Same half-and-half split as the first row, here for
                        // id_pesticide_sreparation_with and id_method.
                        textView {
                            id = id_pesticide_sreparation_with
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }
                        textView {
                            id = id_method
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(5)
                    }

                    linearLayout {

                        // Same two-cell pattern, pairing id_pesticidepesticide_dosage_form with
                        // id_sreparation_multiple.
                        textView {
                            id = id_pesticidepesticide_dosage_form
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }
                        textView {
                            id = id_sreparation_multiple
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(5)
                    }

                    linearLayout {

                        // Last row pairs id_pesticide_safety_interval with
                        // id_pesticide_max_number, using the same weights and margins as the rows
                        // above.
                        textView {
                            id = id_pesticide_safety_interval
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }

                        textView {
                            id = id_pesticide_max_number
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(6)
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(5)
                    }
                }.lparams(width = matchParent, height = matchParent) {
                    // Places the text column beside the image at the left, and centerVertically
                    // keeps it level with that image.
                    rightOf(id_check_box)
                    centerVertically()
                }
            }.lparams(width = matchParent, height = wrapContent) {
                // These 10dp margins on the inner layout give vertical spacing between rows, since
                // the outer RelativeLayout has no padding of its own.
                topMargin = dip(10)
                bottomMargin = dip(10)
            }
        }
    }
}
