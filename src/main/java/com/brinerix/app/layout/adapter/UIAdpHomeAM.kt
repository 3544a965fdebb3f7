/*
 * Builds one cell of a home-screen list: a centered 32dp icon stacked over a 12sp grey title,
 * inside a full-width RelativeLayout. The icon and title get fixed resource ids so a caller can
 * look them up after createView and fill in each row's content. Every construction also stores
 * itself in the companion's instance, so the most recently built component can be reached from
 * anywhere.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpHomeAM: AnkoComponent<Any> {

    companion object {
        /**
         * Reading instance before any UIAdpHomeAM has been constructed throws
         * IllegalStateException, and each new construction overwrites it.
         */
        var instance: UIAdpHomeAM by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_icon_iv = R.id.homeAMIcon
    val id_title_tv = R.id.homeAMTitle

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            // This runs after backgroundColor, so the selector drawable replaces the plain white
            // background instead of layering over it.
            backgroundDrawable = this.context.resources.getDrawable(R.drawable.light_grey_font_selector)
            verticalLayout {
                gravity = Gravity.CENTER
                imageView {
                    id = id_icon_iv
                }.lparams(width = this.context.dip(32), height = this.context.dip(32))
                textView {
                    id = id_title_tv
                    textSize = 12f
                    textColor = this.context.resources.getColor(R.color.grey_main)
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = this@verticalLayout.context.dip(4)
                }
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = this@relativeLayout.context.dip(16)
                bottomMargin = this@relativeLayout.context.dip(16)
                // The stack is centered in the row, and its 16dp top and bottom margins set the
                // row's vertical spacing.
                centerInParent()
            }
        }
    }


}
