/*
 * Builds one class row for a list with Anko: a thumbnail on the left with a play icon centred over
 * it, and a column of three text lines to its right. The id fields let holder code find the image
 * and text views after createView returns. The companion keeps the most recently constructed
 * instance.
 */
package com.brinerix.app.layout.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpClassCommon3 : AnkoComponent<Any> {

    /**
     * Each construction overwrites the shared instance, so it refers to the newest component.
     */
    init {
        instance = this
    }

    companion object {
        /**
         * Delegates.notNull makes a read before any instance is constructed throw
         * IllegalStateException.
         */
        var instance : UIAdpClassCommon3 by Delegates.notNull()
    }

    /**
     * Exposed so callers can look up the inflated views by the same ids that createView assigns
     * below.
     */
    val id_class_picture  = R.id.classPicture
    val id_class_name     = R.id.className
    val id_lecturer       = R.id.classLecturer
    val id_content        = R.id.classContent

    /**
     * Serves as the anchor for the text column's rightOf rule, so it must match the id set on the
     * picture container.
     */
    val id_class_picture_layout = R.id.classPictureLayout

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            backgroundDrawable = resources.getDrawable( R.drawable.light_grey_font_selector)

            relativeLayout {

                relativeLayout {
                    id = id_class_picture_layout
                    imageView {
                        id = id_class_picture
                        // FIT_XY stretches any image to exactly 105 by 90 dp, ignoring its aspect
                        // ratio.
                        scaleType = ImageView.ScaleType.FIT_XY
                    }.lparams {
                        width  = dip(105)
                        height = dip(90)
                        alignParentTop()
                        alignParentLeft()
                    }

                    // Declared after the thumbnail, so it draws on top; the wrap-content container
                    // takes its size from the thumbnail, which centres the icon over it.
                    imageView {
                        backgroundDrawable = resources.getDrawable( R.mipmap.ic_play)
                    }.lparams {
                        width  = dip(38)
                        height = dip(38)
                        centerInParent()
                    }
                }.lparams(wrapContent, wrapContent)

                verticalLayout {
                    textView {
                        id = id_class_name
                        textSize = 15f
                        textColor = resources.getColor( R.color.grey_main)
                        // Long names stop after two lines with an ellipsis, so the row height
                        // stays bounded.
                        maxLines  = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(width = matchParent, height = wrapContent)

                    textView {
                        id = id_lecturer
                        textSize = 14f
                        textColor = resources.getColor( R.color.grey_main)
                        maxLines  = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(width = matchParent, height = wrapContent){
                        topMargin = dip(6)
                    }

                    textView {
                        id = id_content
                        textSize = 14f
                        textColor = resources.getColor( R.color.grey_main)
                        maxLines  = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(width = matchParent, height = wrapContent){
                        topMargin = dip(8)
                    }
                }.lparams(width = matchParent, height = wrapContent){
                    // With matchParent width and rightOf, the column spans from 10 dp past the
                    // picture's right edge to the parent's right edge.
                    rightOf(id_class_picture_layout)
                    leftMargin = dip(10)
                    alignParentTop()
                }
            }.lparams(width = wrapContent, height = wrapContent){
                // Insets the content 10 dp vertically and 14 dp horizontally inside the selector
                // background.
                topMargin    = dip(10)
                bottomMargin = dip(10)
                leftMargin   = dip(14)
                rightMargin  = dip(14)
            }

        }

    }


}
