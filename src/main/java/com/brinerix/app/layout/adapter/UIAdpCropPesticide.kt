/*
 * Builds, with Anko's layout DSL, one row for a crop pesticide entry: a grey panel holding a
 * delete icon pinned to its top right corner and, under that icon, two stacked text views for the
 * pesticide name and its dosage. The id fields hold the same resource ids that createView assigns
 * to those views. The companion keeps a reference to the most recently constructed instance.
 */
package com.brinerix.app.layout.adapter

import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpCropPesticide : AnkoComponent<Any> {

    /**
     * These public ids are the ones createView gives the views, so a view built here can be
     * searched by them.
     */
    val id_pesticide_name = R.id.cropPesticideName
    val id_pesticide_dosage = R.id.cropPesticideDosage
    val id_delete = R.id.cropPesticideDelete


    companion object {
        /**
         * Delegates.notNull makes a read before any construction throw IllegalStateException; each
         * new instance overwrites it, so it refers to the latest one.
         */
        var instance: UIAdpCropPesticide by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * with(ui) makes the AnkoContext the receiver, so dip and resources resolve against its
     * context, and the outer linearLayout becomes the returned root view.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui){

        linearLayout {
            relativeLayout {
                topPadding = dip(3)
                bottomPadding = dip(3)
                backgroundDrawable = resources.getDrawable(R.drawable.bg_grey2)
                imageView {
                    // The id must be set because the text column's BELOW rule refers to it.
                    id = id_delete
                    backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
                }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    topMargin = dip(3)
                    rightMargin = dip(10)
                }

                verticalLayout {
                    rightPadding = dip(10)
                    leftPadding = dip(10)
                    textView {
                        id = id_pesticide_name
                        textColor = resources.getColor(R.color.grey_hint)
                        textSize = 14f
                    }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

                    textView {
                        id = id_pesticide_dosage
                        textColor = resources.getColor(R.color.grey_hint)
                        textSize = 14f
                    }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                        topMargin = dip(2)
                    }

                }.layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
                    topMargin = dip(3)
                    bottomMargin = dip(3)
                    // Stacks the text column under the icon instead of overlapping it; the name
                    // then starts about 3dp padding + 3dp icon margin + icon height + 3dp column
                    // margin below the panel's top edge.
                    addRule(RelativeLayout.BELOW, id_delete)
                }

            }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = dip(3)
                bottomMargin = dip(3)
            }

        }
    }
}
