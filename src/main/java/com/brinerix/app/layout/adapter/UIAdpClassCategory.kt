/*
 * Builds a square category tile with Anko: white, centred text in a 58dp square, inside a 64dp box
 * centred in its parent. id_item exposes the text view for callers, and each construction sets the
 * companion instance to the newest object.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class UIAdpClassCategory : AnkoComponent<Any> {
    init {
        instance = this
    }
    val id_item = R.id.classCategoryItem
    override fun createView(ui: AnkoContext<Any>): View {
        return ui.relativeLayout() {
            // The 64dp box around the 58dp text leaves (64-58)/2 = 3dp on each side.
            verticalLayout{
                gravity= Gravity.CENTER
                textView(){
                    id=id_item
                    textSize= 14F
                    textColor=Color.WHITE
                    gravity= Gravity.CENTER
                }.lparams(width = dip(58),height = dip(58))
            }.lparams(width = dip(64),height = dip(64)){
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }
    companion object {
        /**
         * Holds the most recently built object; reading it before any exists throws.
         */
        var instance : UIAdpClassCategory by Delegates.notNull()
    }
}
