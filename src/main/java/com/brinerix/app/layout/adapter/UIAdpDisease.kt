/*
 * Builds one cell in code with Anko: a single centred, bordered text view whose id is exposed as
 * id_menu so an adapter can find it and set its label. The text view fills the row width at a
 * fixed 44dp height inside a horizontal layout. That horizontal layout carries the margins that
 * space neighbouring cells. Each construction overwrites the companion's instance with itself.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View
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

class UIAdpDisease: AnkoComponent<Any> {
    companion object { var instance: UIAdpDisease by Delegates.notNull() }
    init { instance = this }

    val id_menu: Int = R.id.diseaseMenu

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            verticalLayout {
                linearLayout {
                    textView {
                        id = id_menu
                        gravity = Gravity.CENTER
                        textSize = 12f
                        textColor = resources.getColor(R.color.grey_main)
                        backgroundDrawable = resources.getDrawable(R.drawable.bg_grey_border)
                        topPadding = dip(6)
                        bottomPadding = dip(6)
                        leftPadding = dip(5)
                        rightPadding = dip(5)
                    }.lparams(width = matchParent, height = dip(44))
                }.lparams(width = matchParent, height = wrapContent) {
                    // The 10dp vertical and 2dp horizontal margins sit on the wrapping layout
                    // rather than the text view, so the gap between cells lies outside the grey
                    // border.
                    topMargin = dip(10)
                    leftMargin = dip(2)
                    rightMargin = dip(2)
                    bottomMargin = dip(10)
                }
            }
        }
    }
}
