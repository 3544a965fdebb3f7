/*
 * Builds one row of a list-style menu: a full-width title row, 48dp tall with 14dp side padding,
 * followed by a thin divider line in the bg_edt color. The title id is exposed through id_title,
 * and each new instance is kept in the companion field.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIAdpPersonalCenterMenu3 : AnkoComponent<Any> {
    /**
     * Each construction replaces this value; reading it before the first construction throws
     * IllegalStateException.
     */
    companion object {
        var instance: UIAdpPersonalCenterMenu3 by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_title = R.id.personalCenterMenuTitle3

    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        relativeLayout {
            verticalLayout {
                // dip scales by screen density, so at a density of 3.0 this row is 144 pixels
                // tall. CENTER_VERTICAL keeps the title centered within that fixed height.
                textView {
                    id = id_title
                    gravity = Gravity.CENTER_VERTICAL
                    textSize = 15f
                    textColor = resources.getColor(R.color.grey_main)
                    backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                    leftPadding = dip(14);rightPadding = dip(14)
                }.lparams(width = matchParent,height = dip(48))
                // Placed after the title in the vertical column, so the divider is drawn directly
                // below each row.
                view{
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams(width = matchParent,height = dip(0.5f))
            }.lparams(width = matchParent,height = wrapContent)
        }
    }
}
