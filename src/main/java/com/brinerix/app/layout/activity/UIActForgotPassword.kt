/*
 * Builds the forgot-password screen in code with the Anko DSL. The screen is a white vertical
 * column with the shared action bar on top and a scrolling form below it. The form holds a
 * phone-number field, a right-aligned "get code" text, an SMS-code field and a full-width
 * next-step text styled as a button. No listeners are attached here: each interactive view gets a
 * resource id from the fields, and the constructor publishes itself through the companion's
 * instance, so other code can read those ids and find the views.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import notL.widgets.library.edittext.XEditText
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import kotlin.properties.Delegates

/**
 * The type argument is Any, so the component can be passed to AnkoContext.create with any owner
 * and is not tied to one activity class.
 */
class UIActForgotPassword: AnkoComponent<Any>{
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            // The action bar is added first, so the vertical parent places it above the scroll
            // view. Its id is set here so it can be found later with id_action_bar.
            addView(UICommonViews.actionBar(context).apply { id = id_action_bar }, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            backgroundColor = Color.WHITE
            // A ScrollView accepts only one direct child, which is why the whole form is wrapped
            // in a single verticalLayout.
            scrollView {
                verticalLayout {
                    // This inner group carries the 34dp side margins for both input rows and the
                    // code link. The button below sits outside it and uses its own 44dp margins,
                    // so it is narrower than the fields.
                    verticalLayout {
                        linearLayout {
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_user)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                            // Each input row is an icon and a field placed side by side. The field
                            // is 40dp tall and starts 14dp after the icon.
                            xEditText(ctx) {
                                id = id_username_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                // With IME_ACTION_NEXT, the keyboard's action key moves focus on
                                // to the SMS-code field instead of closing the keyboard.
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.CENTER_HORIZONTAL
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_phone)
                                textSize = 14f
                                singleLine = true
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                // TYPE_CLASS_NUMBER brings up a numeric keyboard, since a phone
                                // number is entered here.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                setmClearDrawable(R.drawable.delete)
                                // Only this field requests focus, so the phone field starts
                                // focused when the view is built.
                                requestFocus()
                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                            }
                        }.lparams(matchParent, wrapContent) {
                            leftMargin = dip(3)
                            rightMargin = dip(3)
                        }
                        // Gravity.END pushes the text to the right edge of the full-width row. It
                        // only becomes clickable once other code finds it through id_get_msg_code.
                        textView {
                            id = id_get_msg_code
                            text = resources.getString(R.string.get_msg_code)
                            textColor = resources.getColor(R.color.font_selector2)
                            gravity = Gravity.END
                            padding = dip(5)
                        }.lparams(matchParent, wrapContent)
                        linearLayout {
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_msg_code)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                            xEditText(ctx) {
                                id = id_sms_code_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.CENTER_HORIZONTAL
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_msg_code)
                                textSize = 14f
                                singleLine = true
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                inputType = InputType.TYPE_CLASS_NUMBER
                                setmClearDrawable(R.drawable.delete)
                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                            }
                        }.lparams(matchParent, wrapContent) {
                            leftMargin = dip(3)
                            rightMargin = dip(3)
                        }
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(14)
                        leftMargin = dip(34)
                        rightMargin = dip(34)
                    }
                    textView {
                        id = id_next_step
                        text = resources.getString(R.string.next_step)
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                        gravity = Gravity.CENTER
                        textSize = 16f
                    }.layoutParams = LinearLayout.LayoutParams(matchParent, dip(42)).apply {
                        topMargin = dip(25)
                        leftMargin = dip(44)
                        rightMargin = dip(44)
                    }
                }
            }
        }
    }

    /**
     * Each new instance overwrites the companion's instance. The id fields below get their values
     * after this block runs, because Kotlin runs property initializers and init blocks in the
     * order they appear in the class.
     */
    init {
        instance = this
    }

    /**
     * These are the R.id values given to the views in createView, so findViewById on the built
     * hierarchy returns the matching view.
     */
    val id_action_bar = R.id.actionBar
    val id_next_step = R.id.forgotPasswordNextStep
    val id_username_edt = R.id.forgotPasswordUserName
    val id_get_msg_code = R.id.forgotPasswordGetSmsCode
    val id_sms_code_edt = R.id.forgotPasswordSmsCode

    // The edit text is built with the given context, not the parent's wrapped one.
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> kotlin.Unit): XEditText {
        // Passing theme 0 tells ankoView not to wrap the context in a theme. The view is built by
        // the factory, set up by init, and then added to the receiving ViewManager.
        return ankoView({ XEditText(context) }, theme = 0/* default */, init = init)
    }

    companion object{
        /**
         * Delegates.notNull makes reading instance throw IllegalStateException until a
         * UIActForgotPassword has been constructed.
         */
        var instance: UIActForgotPassword by Delegates.notNull()
    }
}
