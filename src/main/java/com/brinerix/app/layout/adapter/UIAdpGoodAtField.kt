/*
 * Builds with Anko the view for one selectable field tag: a relative layout around a padded
 * vertical layout holding a single checkbox, drawn as a 32 dip high button with a green selector
 * background and centred 12sp text. A caller finds the checkbox through id_title to set its label
 * and to read or change its checked state. Each new instance replaces the one held in the
 * companion field.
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
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpGoodAtField : AnkoComponent<Any> {

    companion object {
        // Most recently created instance
        var instance: UIAdpGoodAtField by Delegates.notNull()
    }

    init {
        // Reading instance before any object has been constructed throws, because the notNull
        // delegate has no value yet.
        instance = this
    }

    val id_title = R.id.goodAtFieldTitle

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        return@with relativeLayout {
            verticalLayout {
                topPadding = dip(5)
                leftPadding = dip(5)
                rightPadding = dip(5)
                bottomPadding = dip(5)

                checkBox {
                    id = id_title
                    setTextColor(resources.getColorStateList(R.color.checkbox_font_selector))
                    textSize = 12f
                    // With no button drawable there is no check mark, so only the selector
                    // background and the text colour show whether the tag is checked.
                    buttonDrawable = null
                    gravity = Gravity.CENTER

                    topPadding = dip(1)
                    bottomPadding = dip(1)
                    leftPadding = dip(2)
                    rightPadding = dip(2)

                    backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector3)
                }.lparams{
                    width = matchParent
                    height= dip(32)
                    weight = 1f

                    leftMargin = dip(5)
                    rightMargin = dip(5)
                }
            }.lparams(matchParent, wrapContent)
        }
    }
}
