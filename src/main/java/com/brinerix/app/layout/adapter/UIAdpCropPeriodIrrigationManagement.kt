/*
 * Builds one card of an irrigation list with Anko: a white relative layout holding a delete area
 * pinned to the top right, and under it a column of five fixed-height text rows. Each row, and the
 * delete area, carries a resource id so an adapter can find and fill it. Every construction
 * records the component in the companion's instance and overwrites the previous one.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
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

class UIAdpCropPeriodIrrigationManagement : AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull makes any read throw IllegalStateException until a constructor has
         * run.
         */
        var instance: UIAdpCropPeriodIrrigationManagement by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_irrigation_time = R.id.cropIrrigationTime
    val id_irrigation_method = R.id.cropIrrigationMethod
    val id_irrigation_area = R.id.cropIrrigationArea
    val id_irrigation_amount = R.id.cropIrrigationAmount
    val id_irrigation_duration = R.id.cropIrrigationDuration
    /**
     * This id is set on the 60dp-wide wrapper rather than the image, so a view found by it covers
     * the whole wrapper.
     */
    val id_delete = R.id.cropIrrigationDelete

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            relativeLayout {
                // The white fill covers only this relative layout, so the 6dp outer margins show
                // whatever lies behind the card.
                backgroundColor = Color.WHITE

                linearLayout {
                    id = id_delete
                    // END gravity pushes the icon to the wrapper's right edge and centres it
                    // vertically.
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    imageView {
                        topPadding = dip(4)
                        bottomPadding = dip(4)
                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
                    }.lparams(wrapContent, wrapContent)
                }.lparams(dip(60), wrapContent) {
                    topMargin = dip(4)
                    // The 14dp right margin matches the text column's side margins, so the icon
                    // lines up with the column's right edge.
                    rightMargin = dip(14)
                    alignParentTop()
                    alignParentRight()
                }

                // This column has no relative rule, so it also starts at the top left and overlaps
                // the delete area; being declared later, it is drawn above it.
                verticalLayout {
                    textView {
                        id = id_irrigation_time
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(matchParent, dip(42))

                    textView {
                        id = id_irrigation_method
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(matchParent, dip(42))

                    textView {
                        id = id_irrigation_area
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(matchParent, dip(42))

                    textView {
                        id = id_irrigation_amount
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(matchParent, dip(42))

                    textView {
                        id = id_irrigation_duration
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(matchParent, dip(42))
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }
            }.lparams(matchParent, wrapContent) {
                // Top and bottom margins of 6dp each leave a 12dp gap between two consecutive
                // cards.
                topMargin = dip(6)
                bottomMargin = dip(6)
            }
        }
    }
}
