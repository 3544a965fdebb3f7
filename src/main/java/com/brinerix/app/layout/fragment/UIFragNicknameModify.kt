/*
 * Builds the nickname-edit card with Anko: a white box holding a centred title, a single-line
 * nickname field with a clear icon, and a row of confirm and cancel buttons. The field and buttons
 * get their ids from the R constants held in the id fields, so the screen that inflates this
 * component can find them by id after createView returns and attach its own handlers. Constructing
 * the component stores it in the companion's instance, which makes the most recently built one
 * reachable from anywhere.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragNicknameModify : AnkoComponent<Any> {
    companion object {
        /**
         * Reading this before any UIFragNicknameModify has been constructed throws
         * IllegalStateException, and each new construction overwrites it.
         */
        var instance: UIFragNicknameModify by Delegates.notNull()

    }

    init {
        instance = this
    }

    /**
     * These are fixed resource ids, so any code holding the R constants can look the views up with
     * findViewById without a reference to this object.
     */
    val id_nickname_edt = R.id.edtNickname
    val id_save = R.id.btnSave
    val id_cancel = R.id.btnCancelAction

    /**
     * The outer vertical layout is what gets returned, since with(ui) yields the block's last
     * expression; it wraps the white card so the card's 14dp side margins apply inside it.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            verticalLayout {
                backgroundColor = Color.WHITE
                //title
                textView {
                    text = "昵称修改"
                    textSize = 16f
                    textColor = resources.getColor(R.color.grey_main)
                    gravity = Gravity.CENTER
                    padding = dip(5)
                }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                //edt
                xEditText(ui.ctx) {
                    id = id_nickname_edt
                    backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                    this.imeOptions = EditorInfo.IME_ACTION_NEXT
                    compoundDrawablePadding = dip(12)
                    hintTextColor = resources.getColor(R.color.grey_hint)
                    hint = resources.getString(R.string.hint_input_nickname)
                    textSize = 14f
                    singleLine = true
                    inputType = InputType.TYPE_CLASS_TEXT
                    setmClearDrawable(R.drawable.delete)
                    leftPadding = dip(8)
                    rightPadding = dip(6)
                }.layoutParams = LinearLayout.LayoutParams(matchParent, dip(40)).apply {
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                    topMargin = dip(10)
                }
                linearLayout {
                    textView {
                        id = id_save
                        text = resources.getString(R.string.confirm)
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                        gravity = Gravity.CENTER
                        textSize = 16f
                    }.layoutParams = LinearLayout.LayoutParams(matchParent, dip(42)).apply {
                        weight = 1f
                        rightMargin = dip(10)
                    }
                    textView {
                        id = id_cancel
                        text = resources.getString(R.string.cancel)
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_light_grey_selector4)
                        gravity = Gravity.CENTER
                        textSize = 16f
                    }.layoutParams = LinearLayout.LayoutParams(matchParent, dip(42)).apply {
                        weight = 1f
                        leftMargin = dip(10)
                    }
                }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                    topMargin = dip(10)
                    bottomMargin = dip(14)
                }
            }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                leftMargin = dip(14)
                rightMargin = dip(14)
            }
        }

    }

    // Builds an XEditText with the given context, applies init and adds it to this manager
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        // The factory ignores the context ankoView would supply and builds the view from the
        // passed context, here ui.ctx.
        return ankoView({ XEditText(context) }, theme = 0, init = init)
    }

}
