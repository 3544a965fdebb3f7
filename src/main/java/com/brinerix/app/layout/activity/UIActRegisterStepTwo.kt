/*
 * Builds the view tree for the second registration step with the Anko DSL instead of XML. A white
 * RelativeLayout holds a shared action bar at the top. Below it, a scrollable column has two
 * masked password fields, an agreement checkbox with its label, and a confirm button. A loading
 * indicator is centred over everything. The public id properties and the static `instance` let
 * other code find these views after `createView` has built them. Two private `ViewManager`
 * extensions plug third-party widgets into the same DSL.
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

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView

class UIActRegisterStepTwo : AnkoComponent<Any> {
    /**
     * Holds the most recently constructed component. Reading it before any instance exists throws
     * IllegalStateException, because `Delegates.notNull` has no default value.
     */
    companion object {
        var instance: UIActRegisterStepTwo by Delegates.notNull()
    }

    /**
     * Each construction overwrites the shared reference, so only the newest instance is reachable
     * through the companion.
     */
    init {
        instance = this
    }

    /**
     * These ids are given to the views below and exposed publicly, so other code can look the
     * views up without knowing the layout structure.
     */
    val id_action_bar = R.id.actionBar
    val id_confirm = R.id.btnConfirm
    val id_passwd_edt = R.id.registerPassword
    val id_repasswd_edt = R.id.registerRePassword
    val id_loading = R.id.loadingDialog
    val id_is_agree = R.id.agreeAgreement
    val id_agreement_tv = R.id.agreement

    override fun createView(ui: AnkoContext<Any>): View {
        with(ui) {
            // Inside `with(ui)`, this root is attached to the AnkoContext and also returned as the
            // component's view.
            return relativeLayout {
                //顶部ActionBar
                addView(UICommonViews.actionBar(context).apply {
                    // The id must be set before the scroll view is positioned, because the
                    // `below(id_action_bar)` rule further down anchors to it.
                    id = id_action_bar
                }, RelativeLayout.LayoutParams(matchParent, wrapContent))
                backgroundColor = Color.WHITE

                nestedScrollView {
                    verticalLayout {
                        verticalLayout {
                            linearLayout {
                                imageView {
                                    backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_password)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                                xEditText(ui.ctx) {
                                    id = id_passwd_edt
                                    backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                    // NEXT moves focus from the first password to the confirmation
                                    // field; the second field uses DONE to end input.
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = resources.getString(R.string.hint_input_password)
                                    // Combining the text class with the password variation masks
                                    // the typed characters.
                                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    textSize = 14f
                                    leftPadding = dip(6)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)//清除按钮图片ID
                                    setDisableTogglePwdDrawable(false, -1, -1, R.drawable.delete)
                                }.lparams(width = matchParent, height = dip(40)) {
                                    // This gap separates the field from its lock icon; the field's
                                    // width is whatever the row has left after the icon.
                                    leftMargin = dip(14)
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(3)
                                rightMargin = dip(3)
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
                                    imeOptions = EditorInfo.IME_ACTION_DONE
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = resources.getString(R.string.hint_input_repassword)
                                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    textSize = 14f
                                    leftPadding = dip(6)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)//清除按钮图片ID
                                    setDisableTogglePwdDrawable(false, -1, -1, R.drawable.delete)
                                }.lparams(width = matchParent, height = dip(40)) {
                                    leftMargin = dip(14)
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                leftMargin = dip(3)
                                rightMargin = dip(3)
                                // Only the second row gets a top margin, so the spacing falls
                                // between the two fields and not above the first.
                                topMargin = dip(18)
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(14)
                            // The form column is inset by 34dp on each side, and the button below
                            // by 44dp. For example, on a 360dp-wide screen the fields' row gets
                            // 360 − 68 − 6 = 286dp, while the button gets 360 − 88 = 272dp.
                            leftMargin = dip(34)
                            rightMargin = dip(34)
                        }
                        linearLayout {
                            gravity = Gravity.CENTER
                            checkBox {
                                id = id_is_agree
                                // The agreement starts accepted, so the user has to untick it to
                                // decline.
                                isChecked = true
                                buttonDrawable = resources.getDrawable(R.drawable.checkbox_selector2)
                            }.lparams(width = wrapContent, height = wrapContent)
                            textView {
                                id = id_agreement_tv
                                text = "同意入驻协议"
                                textSize = 14f
                                textColor = resources.getColor(R.color.colorAccent)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                leftMargin = dip(20)
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(14)
                            leftMargin = dip(34)
                            rightMargin = dip(34)
                        }
                        // A TextView with a selector background serves as the confirm button. It
                        // is found through `id_confirm`, not by its type.
                        textView {
                            id = id_confirm
                            text = resources.getString(R.string.confirm)
                            textColor = Color.WHITE
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                            gravity = Gravity.CENTER
                            textSize = 16f
                        }.lparams(width = matchParent, height = dip(42)) {
                            topMargin = dip(25)
                            leftMargin = dip(44)
                            rightMargin = dip(44)
                        }
                    }.lparams(width = matchParent, height = wrapContent)
                }.lparams(width = matchParent, height = matchParent) {
                    below(id_action_bar)
                }

                // Added last, the indicator is drawn above the form inside the RelativeLayout and
                // is centred on the whole screen, including the action bar area.
                loading(ui.ctx) {
                    id = id_loading
                    setIndicatorColor(resources.getColor(R.color.colorPrimary))
                }.lparams(width = wrapContent, height = wrapContent) {
                    centerInParent()
                }
            }
        }
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        // `ankoView` builds the widget with the factory, applies no theme override (0), runs
        // `init` on it and adds it to the receiving ViewManager. The style resource is passed as
        // the third constructor argument.
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, 0, init)
    }

    /**
     * Lets XEditText be declared inline in the DSL like a built-in widget. It is built only from
     * the context, with no attributes or style.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        return ankoView({ XEditText(context) }, 0, init)
    }
}
