/*
 * Builds one list-row view in code with Anko and exposes the ids that adapter code uses to find
 * and fill its views. The row has a thumbnail with a play icon on top, and a text column to its
 * right holding the name, lecturer, a clicks/price line and an open-time line. Every new instance
 * replaces the shared companion `instance`, so anything reading it sees the most recently
 * constructed component.
 */
package com.brinerix.app.layout.adapter

import android.text.TextUtils
import android.view.Gravity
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
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpClassCommon2 : AnkoComponent<Any> {

    /**
     * The id fields give callers the same ids that createView assigns, so they can look up each
     * child view on the built row; id_class_picture_layout is also the anchor that the text column
     * is placed against.
     */
    val id_class_picture = R.id.classPicture
    val id_class_open_time = R.id.classOpenTime
    val id_class_name = R.id.className
    val id_lecturer = R.id.classLecturer
    val id_price = R.id.classPrice
    val id_clicks = R.id.classClicks
    val id_class_picture_layout = R.id.classPictureLayout

    init {
        // Assigning here means reading `instance` before any construction throws from
        // Delegates.notNull, and each later construction overwrites the earlier one.
        instance = this
    }

    /**
     * The views are built inside the AnkoContext and its `view` is returned, so the result is the
     * outer verticalLayout.
     */
    override fun createView(ui: AnkoContext<Any>): View = ui.apply {

        verticalLayout {
            backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
            relativeLayout {
                // This wrapping layout is sized by the 105x90 dip picture, so centerInParent on
                // the play icon centres it over the picture; the icon is declared second and so is
                // drawn above it.
                relativeLayout {
                    id = id_class_picture_layout

                    imageView {
                        id = id_class_picture
                        // FIT_XY stretches the image to fill 105x90 dip exactly, ignoring its
                        // aspect ratio.
                        scaleType = ImageView.ScaleType.FIT_XY
                    }.lparams {
                        width = dip(105)
                        height = dip(90)
                        alignParentTop()
                        alignParentLeft()
                    }

                    imageView {
                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_play)
                    }.lparams {
                        width = dip(38)
                        height = dip(38)
                        centerInParent()
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                }

                // The text column uses rightOf on the picture layout's id, so the picture must
                // keep that id for the column to sit beside it rather than over it.
                verticalLayout {
                    textView {
                        id = id_class_name
                        textSize = 15f
                        textColor = resources.getColor(R.color.grey_main)
                        // Names longer than two lines are cut off with an ellipsis at the end.
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams{
                        width = matchParent
                        height = wrapContent
                    }

                    textView {
                        id = id_lecturer
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_main)
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        topMargin = dip(6)
                    }

                    // Both children use matchParent width with weight 1, and LinearLayout shares
                    // the negative leftover space by weight. For a row W wide, each gets W + (W −
                    // 2W)/2 = W/2, so clicks and price split the line evenly.
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        textView {
                            id = id_clicks
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams{
                            width = matchParent
                            height = wrapContent
                            weight = 1f
                        }

                        textView {
                            id = id_price
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams{
                            width = matchParent
                            height = wrapContent
                            weight = 1f
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        topMargin = dip(6)
                    }

                    linearLayout {
                        textView {
                            // This fixed label stays grey and has no id, while the open-time value
                            // that follows it uses the accent colour and is the view set by
                            // callers.
                            text = "开课时间:"
                            textSize = 13f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                        }
                        textView { id = id_class_open_time
                            textSize = 13f
                            textColor = resources.getColor(R.color.colorAccent)
                        }.lparams{
                            width = wrapContent
                            height = wrapContent
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        topMargin = dip(6)
                    }
                }.lparams{
                    width = matchParent
                    height = wrapContent
                    rightOf(id_class_picture_layout)
                    leftMargin = dip(10)
                }

            }.lparams {
                width = wrapContent
                height = wrapContent
                topMargin = dip(10)
                bottomMargin = dip(10)
                leftMargin = dip(14)
                rightMargin = dip(14)
            }
        }

    }.view

    companion object {
        /**
         * The Delegates.notNull var has no value until the first construction runs init, and
         * reading it before then throws IllegalStateException.
         */
        var instance:UIAdpClassCommon2 by Delegates.notNull()
    }
}
