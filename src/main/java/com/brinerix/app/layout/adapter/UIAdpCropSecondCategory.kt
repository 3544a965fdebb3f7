/*
 * Builds, with Anko's layout DSL, the cell for a second-level crop category: a white panel with a
 * full-width icon and the category name centred under it, wrapped in a vertical root. The id
 * fields match the ids set on the two views, and the companion holds the latest constructed
 * instance.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 作物第二类别
 */
class UIAdpCropSecondCategory : AnkoComponent<Any> {

    val id_icon = R.id.cropSecondCategoryIcon
    val id_name = R.id.cropSecondCategoryName

    companion object {
        /**
         * A read before the first construction throws IllegalStateException, and each new instance
         * replaces the previous one.
         */
        var instance: UIAdpCropSecondCategory by Delegates.notNull()
    }

    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>) = with(ui){

        verticalLayout {
            relativeLayout {
                backgroundColor = Color.WHITE
                imageView {
                    id = id_icon
                    // FIT_XY stretches the drawable to the view; with adjustViewBounds and a
                    // full-width, wrap-content box the height follows the drawable's aspect ratio,
                    // e.g. a 200x100 image in a 300px-wide cell is drawn about 150px tall.
                    scaleType = ImageView.ScaleType.FIT_XY
                    adjustViewBounds = true
                }.layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)

                textView {
                    id = id_name
                    textSize = 14f
                    gravity = Gravity.CENTER_HORIZONTAL
                    textColor = resources.getColor(R.color.grey_main)
                }.layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
                    // Without this rule RelativeLayout would place the name at the top left, over
                    // the icon.
                    addRule(RelativeLayout.BELOW, id_icon)
                    topMargin = dip(2)
                }

            }.layoutParams = LinearLayout.LayoutParams(matchParent, matchParent).apply {
                bottomMargin = dip(20)
                leftMargin = dip(8)
                rightMargin = dip(8)
            }
        }
    }
}
