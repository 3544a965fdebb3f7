/*
 * Builds a white card with Anko's view DSL: a centered title, a horizontal radio group holding two
 * choices, and a row with confirm and cancel buttons. createView sets ids on these views but
 * attaches no listeners and checks no button, so whatever hosts the view looks up the group and
 * both buttons through the id fields. The companion instance points at the most recently
 * constructed component.
 */
package com.brinerix.app.layout.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragGenderModify: AnkoComponent<Any> {

    /**
     * Each construction overwrites the companion instance; reading it before any instance exists
     * throws IllegalStateException from Delegates.notNull.
     */
    init {
        instance = this
    }

    /**
     * Resource ids given to views in createView; the group's checked id is id_male, id_female, or
     * -1 while nothing is checked.
     */
    val id_radio_gender = R.id.genderGroup
    val id_save = R.id.btnSave
    val id_cancel = R.id.btnCancelAction
    val id_male = R.id.rbMale
    val id_female = R.id.rbFemale

    override fun createView(ui: AnkoContext<Any>): View {
        // The outer layout only supplies the inner card's layout params, which give it 14dp side
        // margins.
        return ui.verticalLayout {
            verticalLayout {
                backgroundColor = Color.WHITE

                textView {
                    text = "昵称性别"
                    textSize = 16f
                    textColor = resources.getColor(R.color.grey_main)
                    gravity = Gravity.CENTER
                    padding = dip(5)

                }.lparams(matchParent, wrapContent)

                // Fixed 48dp height, with the two buttons centered horizontally as a pair.
                radioGroup {
                    id = id_radio_gender
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER

                    radioButton {
                        id = id_male
                        text = "男"
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_main)
                        // Replaces the default radio indicator with the app drawable; the second
                        // button uses the same one.
                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)

                    }.lparams(wrapContent, wrapContent)

                    radioButton {
                        id = id_female
                        text = "女"
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_main)
                        buttonDrawable = resources.getDrawable(R.drawable.radiobtn)

                    }.lparams(wrapContent, wrapContent, {
                        // Puts 20dp between the two choices.
                        leftMargin = dip(20)
                    })

                }.lparams(matchParent, dip(48))

                // The row is horizontal by default; each button has weight 1, so they split the
                // width equally, and their 10dp inner margins leave a 20dp gap.
                linearLayout {
                    textView {
                        // Plain TextViews styled as buttons; clicks do nothing until a listener is
                        // set on them by id.
                        id = id_save
                        text = resources.getString(R.string.confirm)
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                        gravity = Gravity.CENTER
                        textSize = 16f

                    }.lparams(matchParent, dip(42), {
                        weight = 1f
                        rightMargin = dip(10)
                    })

                    textView {
                        id = id_cancel
                        text = resources.getString(R.string.cancel)
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_light_grey_selector4)
                        gravity = Gravity.CENTER
                        textSize = 16f

                    }.lparams(matchParent, dip(42), {
                        weight = 1f
                        leftMargin = dip(10)

                    })

                }.lparams(matchParent, wrapContent, {
                    // Insets the button row from the card's edges, with 10dp above it, below the
                    // radio group.
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                    topMargin = dip(10)
                    bottomMargin = dip(14)

                })

            }.lparams(matchParent, wrapContent, {
                leftMargin = dip(14)
                rightMargin = dip(14)

            })

        }
    }

    companion object {
        var instance: UIFragGenderModify by Delegates.notNull()
    }
}
