/*
 * Lays out a course purchase panel: a white relative layout holding a vertical column with the
 * course name, its price and a buy button. The button is a TextView drawn with a selector
 * drawable. The name and price start empty, and a caller fills them through the exposed ids. As in
 * the other layout classes, building an instance stores it in the shared companion field.
 */
package com.brinerix.app.layout.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragCourseBuy : AnkoComponent<Any> {

    companion object {
        /**
         * Reading this before any instance has been built throws IllegalStateException.
         */
        var instance : UIFragCourseBuy by Delegates.notNull()
    }

    init {
        // A later instance replaces the stored one.
        instance = this
    }

    val id_name:Int = R.id.tvCourseName

    val id_price:Int = R.id.tvCoursePrice

    val id_buy:Int = R.id.btnBuyCourse


    override fun createView(ui: AnkoContext<Any>): View {

        return with(ui){
            relativeLayout {
                backgroundColor = Color.WHITE
                //白色背景
                verticalLayout {
                    textView {
                        id = id_name
                        textSize = 16f
                        textColor = Color.BLACK
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(30)
                    }
                    textView {
                        id = id_price
                        textSize = 14f
                        textColor = resources.getColor(R.color.colorAccent)
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(14)
                        // Indents the price 10dp more than the name, which has no left margin of
                        // its own.
                        leftMargin = dip(10)
                    }
                    textView {
                        id = id_buy
                        text = "确认购买"
                        textSize = 16f
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        // The selector drawable can change the background with the view's state,
                        // such as pressed.
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
                    }.lparams(matchParent,dip(36)){
                        topMargin = dip(36)
                        bottomMargin = dip(10)
                        leftMargin = dip(34)
                        rightMargin = dip(34)
                    }
                }.lparams(matchParent, matchParent) {
                    // These horizontal margins apply to all three children, since each one matches
                    // the column's width.
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }
            }
        }
    }

}
