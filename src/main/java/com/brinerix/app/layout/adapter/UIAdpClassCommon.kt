/*
 * Builds, with the Anko DSL, the view for one class entry. A fixed 105 by 90 dp picture sits at
 * the top left. To its right is a column with the class name and lecturer, and below that, at the
 * bottom, an open-time line. Each construction stores the new object in the companion's instance.
 * The four id fields are the ids given to the picture, name, lecturer and open-time views, so
 * those views can be looked up by id later.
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

class UIAdpClassCommon : AnkoComponent<Any> {
    init {
        // Every construction replaces the shared instance, so the most recently created component
        // wins.
        instance = this
    }
    companion object {
        /**
         * Delegates.notNull makes any read of instance throw IllegalStateException until a
         * UIAdpClassCommon has been constructed.
         */
        var instance: UIAdpClassCommon by Delegates.notNull()
    }

    val id_class_picture = R.id.classPicture
    val id_class_open_time = R.id.classOpenTime
    val id_class_name = R.id.className
    val id_lecturer = R.id.classLecturer


    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
            relativeLayout() {
                imageView() {
                    id = id_class_picture
                    // FIT_XY stretches any image to fill the 105 by 90 dp box exactly and ignores
                    // its aspect ratio.
                    scaleType = ImageView.ScaleType.FIT_XY

                }.lparams(width = dip(105),height = dip(90)){
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                verticalLayout(){
                    textView(){
                        id = id_class_name
                        textSize = 15f
                        textColor = context.resources.getColor(R.color.grey_main)
                        // A name longer than two lines is cut at the end of the second line with
                        // an ellipsis, which keeps the column's height bounded.
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(width = matchParent,height = wrapContent)
                    textView(){
                        id = id_lecturer
                        textSize = 14f
                        textColor = context.resources.getColor(R.color.grey_main)
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(width = matchParent,height = wrapContent){
                        topMargin = dip(6)
                    }
                }.lparams(width = matchParent,height = wrapContent){
                    // The column is placed using the picture's id. That id is set inside the
                    // imageView block before this rule runs, so the anchor resolves and the text
                    // starts 10 dp right of the picture.
                    addRule(RelativeLayout.RIGHT_OF,id_class_picture)
                    leftMargin = dip(10)
                }
                linearLayout(){
                    textView(){
                        textSize = 13f
                        // This is a fixed label. The default horizontal linearLayout puts it on
                        // the same line as the open-time value that follows.
                        text = "开课时间："
                        textColor = context.resources.getColor(R.color.grey_main)
                    }.lparams(width = wrapContent,height = wrapContent)
                    textView(){
                        id = id_class_open_time
                        textSize = 13f
                        // The accent colour sets the time value apart from the grey label in front
                        // of it.
                        textColor = context.resources.getColor(R.color.colorAccent)
                    }.lparams(width = wrapContent,height = wrapContent)
                }.lparams(width = wrapContent,height = wrapContent){
                    addRule(RelativeLayout.RIGHT_OF,id_class_picture)
                    // Aligning to the parent bottom puts the time line at the lower edge of the
                    // row, under the name and lecturer column, and still right of the picture.
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    leftMargin = dip(10)
                }
            }.lparams(width = wrapContent,height = wrapContent){
                // These margins pad the whole row inside its selector background: 10 dp above and
                // below, and 14 dp at each side.
                topMargin = dip(10)
                bottomMargin = dip(10)
                leftMargin = dip(14)
                rightMargin = dip(14)
            }
        }
    }
}
