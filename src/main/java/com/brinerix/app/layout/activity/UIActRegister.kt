/*
 * Builds the registration screen's view tree in code with Anko. A white vertical root holds a
 * shared action bar and a nested scroll view. The scroll view contains a phone-number field, a
 * tappable get-SMS-code text, an SMS-code field and a next-step button. Each interactive view gets
 * a fixed resource id, exposed as a public property, so code holding the built tree can look views
 * up. Constructing the class stores it in the companion's instance, so that must happen before
 * anything reads instance.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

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
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActRegister : AnkoComponent<Context> {

    init {
        // Each new construction overwrites the shared instance, so it always points at the most
        // recently created builder.
        instance = this
    }

    //控件ID#######################################################
    val id_action_bar = R.id.actionBar //标题栏
    /**
     * These are resource constants, so every instance returns the same ids; callers can pass them
     * to findViewById on the tree that createView returns.
     */
    val id_next_step = R.id.registerNextStep // 下一步
    val id_phone_number_edt = R.id.registerPhone //手机号
    val id_get_sms_code = R.id.registerGetSmsCode //获取短信验证码
    val id_sms_code_edt = R.id.registerSmsCode //短信验证码

    companion object {
        /**
         * The notNull delegate throws IllegalStateException if instance is read before any
         * UIActRegister has been constructed.
         */
        var instance: UIActRegister by Delegates.notNull<UIActRegister>()
    }

    /**
     * with(ui) makes the DSL builders attach to ui, and the outer verticalLayout becomes the
     * returned root view.
     */
    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        verticalLayout {
            //标题栏
            val titleBar = UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }
            // Width matches the parent and height wraps the action bar's own content.
            addView(titleBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT))

            backgroundColor = Color.WHITE

            // Lets the form scroll when it is taller than the space left under the title bar.
            nestedScrollView {
                verticalLayout {
                    //手机号和短信验证码区域
                    verticalLayout {
                        //手机号
                        linearLayout {
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_user)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                            // Passes the AnkoContext's context directly, so the field is created
                            // with that context rather than the parent layout's.
                            xEditText(ui.ctx) {
                                id = id_phone_number_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                // With single-line input, the keyboard's action key moves focus on
                                // to the next field instead of inserting a newline.
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = context.dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_phone)
                                textSize = 14f
                                singleLine = true
                                leftPadding = context.dip(6)
                                rightPadding = context.dip(6)
                                // Gives the phone field initial focus, so typing starts there when
                                // the screen opens.
                                requestFocus()
                                // Restricts the soft keyboard to digits.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                setmClearDrawable(R.drawable.delete)
                            }.lparams(matchParent, context.dip(40)) {
                                leftMargin = context.dip(14)
                            }
                        }.lparams(matchParent, wrapContent) {
                            leftMargin = context.dip(3)
                            rightMargin = context.dip(3)
                        }

                        //获取短信验证码
                        textView {
                            id = id_get_sms_code
                            textColor = resources.getColor(R.color.font_selector2)
                            text = resources.getString(R.string.get_msg_code)
                            // The view spans the full width, so END gravity pushes the text to the
                            // right edge under the phone field.
                            gravity = Gravity.END
                            // 5dp padding on all sides enlarges the touch area around the text.
                            var padding = context.dip(5)
                            setPadding(padding, padding, padding, padding)
                        }.lparams(matchParent, wrapContent)

                        //短信验证码
                        linearLayout {
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_msg_code)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                            xEditText(ui.ctx) {
                                id = id_sms_code_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                // As the last field, its action key reports done instead of moving
                                // focus.
                                imeOptions = EditorInfo.IME_ACTION_DONE
                                compoundDrawablePadding = context.dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_msg_code)
                                textSize = 14f
                                singleLine = true
                                leftPadding = context.dip(6)
                                rightPadding = context.dip(6)
                                inputType = InputType.TYPE_CLASS_NUMBER
                                setmClearDrawable(R.drawable.delete)
                            }.lparams(matchParent, context.dip(40)) {
                                leftMargin = context.dip(14)
                            }
                        }.lparams(matchParent, wrapContent) {
                            leftMargin = context.dip(3)
                            rightMargin = context.dip(3)
                        }

                    }.lparams(matchParent, wrapContent) {
                        // The field block is inset 34dp per side while the button below uses 44dp,
                        // so on a 360dp-wide screen the fields span 292dp and the button spans
                        // 272dp.
                        topMargin = context.dip(14)
                        leftMargin = context.dip(34)
                        rightMargin = context.dip(34)
                    }

                    //下一步
                    textView {
                        id = id_next_step
                        text = resources.getString(R.string.next_step)
                        textColor = Color.WHITE
                        // The selector drawable supplies the button's pressed and normal
                        // backgrounds, and white text sits on top of it.
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                        gravity = Gravity.CENTER
                        textSize = 16f
                    }.lparams(matchParent, context.dip(42)) {
                        topMargin = context.dip(25)
                        leftMargin = context.dip(44)
                        rightMargin = context.dip(44)
                    }
                }
            }
        }
    }

    // Builds the edit text with the given context rather than the parent's wrapped one
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText =
            ankoView({ XEditText(context) }, theme = 0, init = init)
}
