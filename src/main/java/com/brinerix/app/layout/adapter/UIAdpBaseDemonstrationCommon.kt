/*
 * Builds a list item with Anko: a thumbnail on the left, a block of two text lines to its right,
 * and a date in the bottom-right corner. The four id fields let callers find each child view after
 * createView. Placement depends on RelativeLayout rules between these ids. Each construction
 * stores the newest object in the companion instance.
 */
package com.brinerix.app.layout.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpBaseDemonstrationCommon : AnkoComponent<Any> {
    init {
        instance = this
    }
    /**
     * These ids are the contract with whatever fills the row, and the layout rules below also
     * refer to them.
     */
    val id_content_image = R.id.baseDemonstrationContentImage
    val id_content = R.id.baseDemonstrationContent
    val id_date = R.id.baseDemonstrationDate
    val id_type = R.id.baseDemonstrationType
    override fun createView(ui: AnkoContext<Any>): View {
        return ui.verticalLayout {
            relativeLayout{

                // The thumbnail is a fixed 90x85dp and FIT_XY stretches the image to fill it, so
                // the image's aspect ratio is not kept.
                imageView(){
                    id=id_content_image
                    scaleType=ImageView.ScaleType.FIT_XY
                }.lparams(width = dip(90), height = dip(85)){
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                // The text column sits right of the thumbnail and above the date, so long content
                // cannot run into the date in the corner.
                verticalLayout {
                    textView {
                        id = id_content
                        textColor = resources.getColor(R.color.grey_main)
                        textSize = 15f
                        // Content stops at two lines and ends with an ellipsis, which keeps the
                        // row height bounded.
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(width = matchParent, height = wrapContent)
                    textView {
                        id=id_type
                        textColor = resources.getColor(R.color.grey_main)
                        textSize = 13f
                    }.lparams(width = wrapContent, height = wrapContent){
                        topMargin=dip(2)
                    }
                }.lparams(width = matchParent, height = wrapContent){
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    // The date view is declared further down, but RelativeLayout matches rules by
                    // id when it lays out, so the order of declaration does not matter.
                    addRule(RelativeLayout.ABOVE,id_date)
                    leftMargin=dip(10)
                    addRule(RelativeLayout.RIGHT_OF,id_content_image)
                }
                // The date is pinned to the bottom-right corner of the row, independent of the
                // text column's height.
                textView(){
                    id=id_date
                    textColor= resources.getColor(R.color.grey_main)
                    textSize=13f
                }.lparams(width = wrapContent, height = wrapContent){
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            }.lparams(width = matchParent, height = wrapContent){
                // The row is inset 6dp above and below and 14dp on each side.
                topMargin=dip(6)
                bottomMargin=dip(6)
                rightMargin=dip(14)
                leftMargin=dip(14)
            }

        }
    }
    companion object {
        /**
         * Reading this before any object has been built throws IllegalStateException, because
         * Delegates.notNull has no default value.
         */
        var instance : UIAdpBaseDemonstrationCommon by Delegates.notNull()
    }
}
