/*
 * Builds the ID-card binding screen with Anko: an action bar, then a scrollable column holding an
 * ID-number field, a get-SMS-code link, an SMS-code field and a confirm button. The component
 * creates no listeners; it assigns resource IDs exposed as properties so the hosting screen can
 * look the views up after createView returns. Each construction stores itself in the companion
 * instance, so the hosting code must construct one before reading it. The private xEditText helper
 * lets the custom XEditText widget be nested in the Anko DSL like the built-in views.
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
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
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
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.nestedScrollView

class UIActSignBind : AnkoComponent<Any> {

    companion object {
        /**
         * Holds the most recently constructed component; Delegates.notNull throws
         * IllegalStateException if it is read before any instance exists, and a newer instance
         * replaces the older one.
         */
        var instance: UIActSignBind  by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * View IDs come from R.id so the host can call findViewById with these properties rather than
     * repeating resource names.
     */
    val id_action_bar = R.id.actionBar
    val id_submit_action = R.id.submit_action

    val id_idcard_number_edt = R.id.idCardPhone
    val id_get_sms_code = R.id.registerGetSmsCode
    val id_sms_code_edt = R.id.registerSmsCode


    override fun createView(ui: AnkoContext<Any>): View =
            with(ui) {

                verticalLayout {
                    // The shared action bar is built outside the DSL, so it needs its ID and
                    // layout params set by hand before being added as the first child.
                    val actionBar = UICommonViews.actionBar(context)
                    actionBar.id = id_action_bar
                    addView(actionBar, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

                    // Applies to the outer vertical layout, so the white background also shows
                    // behind the scroll area.
                    backgroundColor = Color.WHITE
                    // Only the form scrolls; the action bar above stays fixed when the keyboard
                    // shrinks the window.
                    nestedScrollView {
                        verticalLayout {

                            verticalLayout {
                                linearLayout {
                                    imageView {
                                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_user)
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                    // Uses ui.ctx rather than the nested layout's context, so
                                    // every XEditText is created with the component's root
                                    // context.
                                    xEditText(ui.ctx) {
                                        id = id_idcard_number_edt
                                        backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                        // IME_ACTION_NEXT moves focus from the ID-number field to
                                        // the next focusable field when the keyboard action is
                                        // pressed.
                                        imeOptions = EditorInfo.IME_ACTION_NEXT
                                        compoundDrawablePadding = dip(12)
                                        hintTextColor = resources.getColor(R.color.grey_hint)
                                        hint = "请输入身份证号码"
                                        textSize = 14F
                                        singleLine = true
                                        leftPadding = dip(6)
                                        rightPadding = dip(6)
                                        // Requesting focus here makes the ID-number field the
                                        // starting point of input when the screen appears.
                                        requestFocus()
                                        // Plain text input, not numeric, so characters other than
                                        // digits can be typed into the ID number.
                                        inputType = InputType.TYPE_CLASS_TEXT
                                        setmClearDrawable(R.drawable.delete)
                                    }.lparams(width = matchParent, height = dip(40)) {
                                        leftMargin = dip(14)
                                    }
                                }.lparams(width = matchParent, height = wrapContent) {
                                    leftMargin = dip(3)
                                    rightMargin = dip(3)
                                }

                                // Right-aligned clickable text for requesting the SMS code; the
                                // color comes from a selector resource, so it can change with the
                                // view's state.
                                textView {
                                    id = id_get_sms_code
                                    textColor = resources.getColor(R.color.font_selector2)
                                    text = resources.getString(R.string.get_msg_code)
                                    gravity = Gravity.END
                                    padding = dip(5)
                                }.lparams(width = matchParent, height = wrapContent)

                                linearLayout {
                                    imageView {
                                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_msg_code)
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                    xEditText(ui.ctx) {
                                        id = id_sms_code_edt
                                        backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                        // IME_ACTION_DONE marks this as the last field, so the
                                        // keyboard offers a finish action instead of moving on.
                                        imeOptions = EditorInfo.IME_ACTION_DONE
                                        compoundDrawablePadding = dip(12)
                                        hintTextColor = resources.getColor(R.color.grey_hint)
                                        hint = resources.getString(R.string.hint_input_msg_code)
                                        textSize = 14F
                                        singleLine = true
                                        leftPadding = dip(6)
                                        rightPadding = dip(6)
                                        // Number-only input for the SMS verification code.
                                        inputType = InputType.TYPE_CLASS_NUMBER
                                        setmClearDrawable(R.drawable.delete)
                                    }.lparams(width = matchParent, height = dip(40)) {
                                        leftMargin = dip(14)
                                    }
                                }.lparams(width = matchParent, height = wrapContent) {
                                    leftMargin = dip(3)
                                    rightMargin = dip(3)
                                }

                            }.lparams(width = matchParent, height = wrapContent) {
                                // Together with the rows' 3dp margins, each input row sits 37dp in
                                // from the screen edges.
                                topMargin = dip(14)
                                leftMargin = dip(34)
                                rightMargin = dip(34)
                            }

                            //confirm button
                            textView {
                                // The host finds the confirm button by this ID to trigger the bind
                                // request.
                                id = id_submit_action
                                text = "确定绑定"
                                textColor = Color.WHITE
                                backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                                gravity = Gravity.CENTER
                                textSize = 16F
                            }.lparams(width = matchParent, height = dip(42)) {
                                // The 44dp side margins make the button narrower than the 37dp
                                // inset of the input rows.
                                topMargin = dip(25)
                                leftMargin = dip(44)
                                rightMargin = dip(44)
                            }
                        }
                    }
                }
            }

    // Builds an XEditText with the given context, applies init and adds it to this manager
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        // The return value of wrapContextIfNeeded is not used; the widget is created with the
        // passed context.
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = XEditText(context)
        // Runs the caller's configuration before the view is attached, so ID, hint and input type
        // are already set when it joins the hierarchy.
        view.init()
        // Adds the view to the receiving ViewManager, which lets the .lparams call after the
        // builder apply layout params for that parent.
        AnkoInternals.addView(this, view)
        return view
    }

}
