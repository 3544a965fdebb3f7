/*
 * Builds the view for one menu entry with Anko: a single centered label with white 14sp text on a
 * green background drawable. The label fills the width of a row that sits inside a vertical root
 * with 10dp top and bottom margins and 6dp side margins. The label id is a public field, so code
 * holding the built view can find the label and set its text. Constructing the class also stores
 * it in the shared companion slot.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpVariety: AnkoComponent<Any>{

    companion object {
        /**
         * Reading this before any instance has been constructed throws IllegalStateException; each
         * new construction replaces the stored one.
         */
        var instance: UIAdpVariety by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_menu = R.id.varietyMenu

    override fun createView(ui: AnkoContext<Any>) = with(ui){
        verticalLayout {
            linearLayout {
                textView {
                    id = id_menu
                    gravity = Gravity.CENTER
                    textSize = 14f
                    textColor = Color.WHITE
                    // The padding keeps the text off the edges of the background drawable, with
                    // 3dp at the sides and 5dp above and below.
                    leftPadding = dip(3)
                    rightPadding = dip(3)
                    topPadding = dip(5)
                    bottomPadding = dip(5)
                    backgroundDrawable = resources.getDrawable(R.drawable.btn_bg_green_color2)
                }.lparams(width = matchParent, height = wrapContent)
            }.lparams(width = matchParent, height = wrapContent){
                // These margins space neighboring entries apart, 10dp above and below and 6dp at
                // each side.
                topMargin = dip(10)
                leftMargin = dip(6)
                rightMargin = dip(6)
                bottomMargin = dip(10)
            }
        }
    }
}
