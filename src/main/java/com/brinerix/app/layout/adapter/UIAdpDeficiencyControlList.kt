/*
 * Builds one row view: a 60dp delete strip pinned to the top-right corner, and a column of five
 * grey 12sp labels arranged as name beside method, f-name beside count, then a full-width
 * additional line. Each label and the delete strip get an id that is also exposed as a field, so
 * code holding the built view can find and fill them. As in the other layout component, each
 * construction stores itself in the companion instance.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpDeficiencyControlList : AnkoComponent<Any> {

    companion object {
        /**
         * This throws IllegalStateException if read before any component exists; each new
         * component overwrites it.
         */
        var instance:UIAdpDeficiencyControlList by Delegates.notNull()
    }

    init{
        instance = this
    }

    /**
     * Label ids are set on the matching text views in createView, and id_delete goes on the strip
     * wrapping the icon rather than on the icon.
     */
    val id_name = R.id.deficiencyControlName
    val id_delete = R.id.deficiencyControlDelete
    val id_method = R.id.deficiencyControlMethod
    val id_count = R.id.deficiencyControlCount
    val id_additional = R.id.deficiencyControlAdditional
    val id_f_name = R.id.deficiencyControlFName

    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        relativeLayout {
            relativeLayout {
                linearLayout {
                    id = id_delete
                    // The icon sits at the right edge of the 60dp strip and is vertically centered
                    // in the row's height.
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    imageView {
                        // Because the drawable is the background of a wrapContent image view, the
                        // view sizes itself to the drawable's intrinsic size.
                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
                    }.lparams(wrapContent,wrapContent)
                }.lparams(dip(60),matchParent){
                    // The strip is pinned to the inner layout's top and right edge, inset by 6dp,
                    // and its matchParent height spans that layout.
                    rightMargin = dip(6)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                verticalLayout {
                    linearLayout {
                        textView{
                            id = id_name
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(matchParent,wrapContent){
                            // Both labels on this line are matchParent with weight 1, so the
                            // LinearLayout splits the width evenly: on a 300dp row each gets
                            // 150dp.
                            weight = 1f
                        }
                        textView{
                            id = id_method
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(matchParent,wrapContent){
                            weight = 1f
                        }
                    }.lparams(matchParent,wrapContent)
                    // The second line uses the same half-and-half weighting for f-name and count.
                    linearLayout {
                        textView{
                            id = id_f_name
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(matchParent,wrapContent){
                            weight = 1f
                        }
                        textView{
                            id = id_count
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(matchParent,wrapContent){
                            weight = 1f
                        }
                    }.lparams(matchParent,wrapContent)
                    // The additional label has no weighted sibling and takes the full width on its
                    // own line.
                    textView{
                        id = id_additional
                        textSize = 12f
                        textColor = resources.getColor(R.color.grey_hint)
                    }.lparams(matchParent,wrapContent)
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, wrapContent){
                // These margins put 6dp of space above and below each row.
                topMargin = dip(6)
                bottomMargin = dip(6)
            }
        }
    }

}
