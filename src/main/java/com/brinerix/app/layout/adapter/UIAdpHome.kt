/*
 * Builds with Anko the view for one home grid entry: a 55 by 55 dip icon above a 13sp grey title,
 * stacked in a vertical layout inside a relative layout. A caller fills in each item by finding
 * the icon through id_icon_iv and the title through id_title_tv. Each construction replaces the
 * companion's instance.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpHome : AnkoComponent<Any> {

    companion object {
        // Most recently created instance
        var instance: UIAdpHome by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_icon_iv = R.id.homeIcon
    val id_title_tv = R.id.homeTitle

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        return@with relativeLayout {
            // The selector background lets the whole cell change its look when it is pressed or
            // selected.
            backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

            verticalLayout {
                gravity = Gravity.CENTER

                imageView {
                    this.id = id_icon_iv
                }.lparams(dip(55), dip(55))

                textView {
                    id = id_title_tv
                    textSize = 13f
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(4)
                }
            }.lparams {
                width = wrapContent
                height = wrapContent
                topMargin = dip(10)
                bottomMargin = dip(10)
                // Centring keeps the icon and title in the middle of the cell, whatever size the
                // cell is given, with 10 dip margins above and below.
                centerInParent()
            }
        }
    }
}
