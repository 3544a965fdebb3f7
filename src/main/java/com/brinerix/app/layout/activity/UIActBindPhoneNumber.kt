/*
 * Builds, entirely in code with Anko, the view tree for a screen that binds a phone number and
 * sets a password. The root is a white RelativeLayout with a shared action bar on top and a
 * ScrollView below it. The ScrollView holds the phone, SMS code, hidden recommender, password and
 * repeat-password fields, then an agreement checkbox and a bind button. Every view that other code
 * must reach gets an id from the fields declared first, so callers look views up by those ids
 * after createView returns. Constructing the component also stores it in the companion so other
 * code can reach the last built layout.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Holds no views itself; each createView call builds a new tree, and the id fields are the only
 * link between that tree and the code that uses it.
 */
class UIActBindPhoneNumber : AnkoComponent<Any> {

    /**
     * Given to the action bar at construction and reused by the below() rule on the scroll view,
     * so both places must keep the same id.
     */
    val id_action_bar = R.id.actionBar

    /**
     * The bind button is a styled TextView rather than a Button, so it is found and wired by this
     * id.
     */
    val id_bind = R.id.bindPhoneNumberAction

    val id_username_edt = R.id.bindPhoneNumberEdtUserName

    /**
     * Also a TextView acting as a button, placed right-aligned above the SMS code row.
     */
    val id_get_msg_code = R.id.bindPhoneNumberGetSmsCode

    val id_sms_code_edt = R.id.bindPhoneNumberSmsCode

    /**
     * Label and field for the recommender sit inside a container that starts GONE, so neither
     * shows until code makes that container visible.
     */
    val id_recommender_tv = R.id.bindPhoneNumberRecommender

    val id_recommender_edt = R.id.bindPhoneNumberRecommenderEdt

    val id_is_agree = R.id.agreeAgreement

    val id_agreement_tv = R.id.agreement

    /*************注册相关*/
    val id_passwd_edt = R.id.registerPassword

    /**
     * Paired with id_passwd_edt; both fields use the same masked password input type.
     */
    val id_repasswd_edt = R.id.registerRePassword

    companion object {
        /**
         * notNull() throws IllegalStateException if read before any instance is built; each new
         * instance replaces the stored one.
         */
        var instance: UIActBindPhoneNumber by Delegates.notNull()
    }

    init {
        // Runs on every construction, so instance always points at the most recently created
        // component, not at the one whose view is on screen.
        instance = this@UIActBindPhoneNumber
    }

    /**
     * with(ui) makes the AnkoContext the receiver, so the relativeLayout call below is added to it
     * as the root and is what this function returns.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            //标题栏
            addView(UICommonViews.actionBar(context).apply {
                // Set before the view is added so the below(id_action_bar) rule at the end can
                // resolve it.
                id = id_action_bar
            }, RelativeLayout.LayoutParams(matchParent, wrapContent))
            backgroundColor = Color.WHITE

            // A ScrollView takes one direct child, so all form rows sit inside a single
            // verticalLayout.
            scrollView {
                verticalLayout {
                    verticalLayout {
                        textView {
                            textSize = 14f
                            text = resources.getString(R.string.safety_reminder)
                            textColor = resources.getColor(R.color.grey_main)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }.lparams(width = matchParent, height = wrapContent)

                        // Each input row is an icon on the left and a 40dp-high field filling the
                        // rest of the width.
                        linearLayout {
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_user)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            // Goes through the private helper below, because XEditText has no Anko
                            // DSL function of its own.
                            xEditText(ui.ctx) {
                                id = id_username_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                // IME_ACTION_NEXT shows a Next key, which moves focus to the next
                                // focusable field instead of submitting.
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.CENTER_HORIZONTAL
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_phone)
                                textSize = 14f
                                singleLine = true
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                // TYPE_CLASS_NUMBER brings up a numeric keyboard for the phone
                                // number.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                // XEditText method that sets the drawable used to clear the
                                // field's text.
                                setmClearDrawable(R.drawable.delete)
                                // The two password fields below also call requestFocus while the
                                // tree is being built.
                                requestFocus()

                            }.lparams(width = matchParent, height = dip(40)) {
                                // this@linearLayout picks the row's context for dip conversion,
                                // leaving a 14dp gap after the icon.
                                leftMargin = this@linearLayout.context.dip(14)
                            }

                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = this@verticalLayout.context.dip(3)
                            rightMargin = this@verticalLayout.context.dip(3)
                            // Only the first and password rows get a 14dp top margin; the SMS row
                            // sits directly under the get-code text.
                            topMargin = this@verticalLayout.context.dip(14)
                        }

                        textView {
                            id = id_get_msg_code
                            textColor  = resources.getColor(R.color.font_selector2)
                            text = resources.getString(R.string.get_msg_code)
                            // END gravity with a full-width view puts the text at the right edge
                            // of the form.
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
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = this@linearLayout.context.dip(14)
                            }

                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = this@verticalLayout.context.dip(3)
                            rightMargin = this@verticalLayout.context.dip(3)
                        }

                        // GONE on the container hides the label and field together and takes no
                        // space, whatever the child visibilities are.
                        verticalLayout {
                            visibility = View.GONE
                            textView {
                                id = id_recommender_tv
                                padding = dip(5)
                                textSize = 14f
                                text = resources.getString(R.string.input_recommender)
                                textColor = resources.getColor(R.color.grey_main)

                            }.lparams(width = matchParent, height = wrapContent)

                            xEditText(ui.ctx) {
                                id = id_recommender_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.CENTER_HORIZONTAL
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写推荐人"
                                textSize = 14f
                                singleLine = true
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                visibility = View.VISIBLE
                                visibility = View.GONE
                                inputType = InputType.TYPE_CLASS_NUMBER
                                setmClearDrawable(R.drawable.delete)
                            }.lparams(width = matchParent, height = dip(40)) {
                                // Here context comes from the enclosing layout, giving the same
                                // 14dp as the other rows.
                                leftMargin = context.dip(14)
                            }

                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = this@verticalLayout.context.dip(3)
                            rightMargin = this@verticalLayout.context.dip(3)
                        }

                        linearLayout {
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_password)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            xEditText(ui.ctx) {
                                id = id_passwd_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.CENTER_HORIZONTAL
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_password)
                                textSize = 14f
                                singleLine = true
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                // The bitwise or combines the text class with the password
                                // variation, so the typed characters are masked.
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                setmClearDrawable(R.drawable.delete)
                                requestFocus()

                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = this@linearLayout.context.dip(14)
                            }

                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = this@verticalLayout.context.dip(3)
                            rightMargin = this@verticalLayout.context.dip(3)
                            topMargin = this@verticalLayout.context.dip(14)
                        }

                        linearLayout {
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_password)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            xEditText(ui.ctx) {
                                id = id_repasswd_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.CENTER_HORIZONTAL
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_repassword)
                                textSize = 14f
                                singleLine = true
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                setmClearDrawable(R.drawable.delete)
                                requestFocus()
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = this@linearLayout.context.dip(14)
                            }

                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = this@verticalLayout.context.dip(3)
                            rightMargin = this@verticalLayout.context.dip(3)
                            topMargin = this@verticalLayout.context.dip(14)
                        }

                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = context.dip(14)
                        leftMargin = context.dip(34)
                        rightMargin = context.dip(34)
                    }

                    linearLayout {
                        // CENTER gravity centers the checkbox and its label together as one group
                        // in the full-width row.
                        gravity = Gravity.CENTER
                        checkBox {
                            id = id_is_agree
                            // The box starts checked, so agreement is the default unless the user
                            // clears it.
                            this.isChecked = true
                            buttonDrawable = resources.getDrawable(R.drawable.checkbox_selector2)
                        }.lparams(width = wrapContent, height = wrapContent)

                        textView {
                            id = id_agreement_tv
                            text = "同意入驻协议"
                            textSize = 14f
                            textColor = resources.getColor(R.color.colorAccent)
                        }.lparams(width = wrapContent, height = wrapContent){
                            // A 20dp gap separates the custom checkbox drawable from the agreement
                            // text.
                            this.leftMargin = this@linearLayout.context.dip(20)
                        }

                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = context.dip(14)
                        leftMargin = context.dip(34)
                        rightMargin = context.dip(34)
                    }

                    textView {
                        id = id_bind
                        text = resources.getString(R.string.bind_phone)
                        textColor = Color.WHITE
                        // A selector background, so the button's look changes with its pressed or
                        // enabled state.
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                        gravity = Gravity.CENTER
                        textSize = 16F
                    }.lparams(width = matchParent, height = context.dip(42)) {
                        topMargin = context.dip(25)
                        // 44dp side margins versus 34dp for the form make the button 10dp narrower
                        // on each side than the fields.
                        leftMargin = context.dip(44)
                        rightMargin = context.dip(44)
                    }

                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            }.lparams(width = matchParent, height = wrapContent) {
                // Without this rule the scroll view would be laid out from the top of the
                // RelativeLayout and overlap the action bar.
                below(id_action_bar)
            }

        }
    }

    // Creates an XEditText with the given context, applies init and adds it to this manager
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // Built with the context passed in (ui.ctx at every call site) rather than the manager's
        // context.
        val view = XEditText(context)
        // init runs before the view is added, so ids, hints and input types are set while it is
        // still detached.
        view.init()
        // Adds the view to whichever ViewManager called the helper; the caller's lparams block
        // then replaces the layout params for that parent.
        AnkoInternals.addView(this, view)
        return view
    }
}
