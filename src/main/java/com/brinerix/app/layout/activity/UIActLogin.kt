/*
 * Builds the login screen as a view tree in code with the Anko DSL, under a white root
 * RelativeLayout that holds a ScrollView. The ScrollView's single RelativeLayout stacks its
 * sections by `below` rules that point at ids assigned to earlier siblings: header logo,
 * login-mode tabs, input fields, login button, register and forgot links, agreement text and a
 * WeChat icon. The back row is placed on its own at the top left. The public id fields hold the
 * same `R.id` constants used both to tag views and in those rules, so code holding an instance can
 * find the views by id. The companion's `instance` is set in `init`, so it points at the most
 * recently constructed `UIActLogin`.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The class holds no view references, only id constants; views exist only after `createView` runs
 * and are reached through their ids.
 */
class UIActLogin : AnkoComponent<Context> {

    companion object {
        /**
         * `Delegates.notNull` makes any read before the first construction throw
         * `IllegalStateException`, and each new construction replaces the previous value.
         */
        var instance by Delegates.notNull<UIActLogin>()
    }

    init {
        // This runs at construction, before `createView`, so `instance` is usable as soon as the
        // component exists, even when no view has been built.
        instance = this
    }

    /**
     * Each id below is used once as a view's `id`, and several are also targets of `below(...)`.
     * Changing one without the other breaks the RelativeLayout chain.
     */
    val id_header_iv = R.id.loginHeaderIV
    val id_input_account_layout = R.id.loginAccountInputLayout
    val id_username_edt = R.id.loginUserName
    val id_passwd_edt = R.id.loginPassword
    val id_login_btn = R.id.loginBtn
    val id_forgot_passwd_tv = R.id.loginForgotPasswordTV
    val id_register_tv = R.id.loginRegisterTV
    val id_register_layout = R.id.loginRegisterLayout
    val id_qq_login = R.id.loginQQ
    val id_wechat_login = R.id.loginWeChat
    val id_weibo_login = R.id.loginWeiBo
    val id_get_msg_code =R.id.loginGetSmsCode
    val id_login_mode_layout = R.id.loginModeLayout
    val id_phone_login = R.id.loginPhone
    val id_account_login = R.id.loginAccount
    val id_phone_login_view = R.id.loginPhoneView
    val id_account_login_view = R.id.loginAccountView
    val id_phone_layout_login = R.id.loginPhoneLayout
    val id_account_layout_login = R.id.loginAccountLayout
    val id_back = R.id.loginBack
    val id_bottom_layout = R.id.bottom_layout
    val id_agreement_tv = R.id.agreement

    /**
     * `with(ui)` makes the AnkoContext the receiver, so the outer `relativeLayout` is added to it
     * and, as the last expression, becomes the returned root.
     */
    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            // A ScrollView accepts only one direct child, so every section lives in the inner
            // RelativeLayout, which scrolls as a whole on short screens.
            scrollView {
                relativeLayout {
                    linearLayout {
                        id = id_back
                        gravity = Gravity.CENTER_VERTICAL
                        imageView {
                            setBackgroundDrawable(resources.getDrawable(R.mipmap.ic_actionbar_back_grey))
                        }.lparams(wrapContent, wrapContent) {
                            leftMargin = dip(12)
                        }
                        textView {
                            text = context.getString(R.string.return_back)
                            textSize = 15f
                            textColor = resources.getColor(R.color.grey_main)
                            // INVISIBLE keeps the label's space in the row while hiding it, unlike
                            // GONE, so only the back arrow shows inside the fixed 80dp row.
                            visibility = View.INVISIBLE
                        }.lparams(width = wrapContent, height = wrapContent) {leftMargin = dip(2)}
                    }.lparams(width = dip(80), height = matchParent) {
                        alignParentTop()
                        topMargin = dip(20)
                    }
                    // The logo is centered horizontally and sits 40dp from the top. The mode tabs
                    // hang below it through `id_header_iv`.
                    imageView {
                        id = id_header_iv
                        setBackgroundDrawable(resources.getDrawable(R.mipmap.ic_login_logo))
                    }.lparams {
                        topMargin = dip(40)
                        alignParentTop()
                        centerHorizontally()
                    }
                    // A tab container holding two 80x34dp tabs with a 6dp gap, 166dp wide in
                    // total, centered by `centerInParent`.
                    relativeLayout {
                        id = id_login_mode_layout
                        linearLayout {
                            linearLayout {
                                id = id_phone_layout_login
                                gravity = Gravity.CENTER
                                verticalLayout {
                                    textView {
                                        id = id_phone_login
                                        text = resources.getString(R.string.phone_login)
                                        textSize = 14f
                                        // The initial state shows phone mode as selected: accent
                                        // text and a visible 60x1dp underline here, against grey
                                        // text and a GONE underline on the account tab.
                                        textColor = resources.getColor(R.color.colorAccent)
                                    }.lparams{
                                        width = wrapContent
                                        height = wrapContent
                                    }
                                    view {
                                        id = id_phone_login_view
                                        backgroundColor = resources.getColor(R.color.colorAccent)
                                    }.lparams(dip(60), dip(1)){
                                        topMargin = dip(2)
                                    }
                                }.lparams {
                                    height = wrapContent
                                    width = wrapContent
                                }
                            }.lparams(dip(80), dip(34))
                            linearLayout {
                                id = id_account_layout_login
                                gravity = Gravity.CENTER
                                verticalLayout {
                                    textView {
                                        id = id_account_login
                                        text = resources.getString(R.string.account_login)
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_main)
                                    }.lparams{
                                        width = wrapContent
                                        height = wrapContent
                                    }
                                    view {
                                        id = id_account_login_view
                                        backgroundColor = resources.getColor(R.color.colorAccent)
                                        // GONE drops the underline from measurement, so the
                                        // account label's column is 3dp shorter, the 2dp margin
                                        // plus 1dp line, than the phone one when both are centered
                                        // in 34dp.
                                        visibility = View.GONE
                                    }.lparams(dip(60), dip(1)){
                                        topMargin = dip(2)
                                    }
                                }.lparams {
                                    height = wrapContent
                                    width = wrapContent
                                }
                            }.lparams(dip(80), dip(34)){
                                leftMargin = dip(6)
                            }
                        }.lparams() {
                            centerInParent()
                        }
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(18)
                        // RelativeLayout resolves `below` only among its own children, so this
                        // works because the header ImageView is a sibling in the same inner
                        // layout.
                        below(id_header_iv)
                    }
                    // The input block is indented 34dp on each side and placed 14dp below the mode
                    // tabs. The login button is then anchored to this block's id.
                    verticalLayout {
                        id = id_input_account_layout

                        //用户名
                        linearLayout() {

                            imageView {
                                setBackgroundDrawable(resources.getDrawable(R.mipmap.ic_login_edt_user))
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                            // Uses the private helper at the end of the class with the
                            // AnkoContext's `ctx`, so the field is created with that context.
                            xEditText(ctx) {
                                id = id_username_edt
                                setBackgroundDrawable(resources.getDrawable(R.drawable.edt_bg_white))
                                // NEXT makes the keyboard's action key move focus onward, while
                                // the second field uses DONE.
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                // The hint asks for a phone number, but the input type is plain
                                // text, so the keyboard is the general text one, not a numeric
                                // pad.
                                hint = resources.getString(R.string.hint_input_phone)
                                textSize = 14.0f
                                // `singleLine` keeps the field to one line, so the 40dp height
                                // fits without wrapping.
                                singleLine = true
                                inputType = InputType.TYPE_CLASS_TEXT
                                setmClearDrawable(R.drawable.delete)
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                            }.lparams(matchParent, dip(40)) {
                               leftMargin = dip(14)
                            }
                        }.lparams(matchParent, wrapContent) {
                            leftMargin = dip(3)
                            rightMargin = dip(3)
                        }

                        //获取验证码
                        textView() {
                            // The text is right-aligned by `Gravity.END` over the full row width.
                            // The 5dp padding enlarges the tappable area around the label.
                            id = id_get_msg_code
                            textColor = resources.getColor(R.color.font_selector1)
                            text = resources.getString(R.string.get_msg_code)
                            gravity = Gravity.END
                            padding = dip(5)
                        }.lparams(matchParent, wrapContent)

                        //密码
                        linearLayout() {

                            imageView {
                                setBackgroundDrawable(resources.getDrawable(R.mipmap.ic_login_edt_password))
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                            // This field carries `id_passwd_edt`, but its hint is the message-code
                            // string, and `inputType` is plain `TYPE_CLASS_TEXT` with no password
                            // variation, so the input type does not mask characters.
                            xEditText(ctx) {
                                id = id_passwd_edt
                                setBackgroundDrawable(resources.getDrawable(R.drawable.edt_bg_white))
                                imeOptions = EditorInfo.IME_ACTION_DONE
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_msg_code)
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14.0f
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                // These are XEditText calls with the delete drawable resource
                                // passed in. The meaning of their remaining arguments is defined
                                // by that widget.
                                setDisableTogglePwdDrawable(false, -1, -1, R.drawable.delete)
                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                            }
                        }.lparams(matchParent, wrapContent) {
                            leftMargin = dip(3)
                            rightMargin = dip(3)
                        }

                    }.lparams(matchParent, wrapContent) {
                        below(id_login_mode_layout)
                        topMargin = dip(14)
                        leftMargin = dip(34)
                        rightMargin = dip(34)
                    }

                    /**
                     * 登陆按钮
                     */
                    textView {
                        id = id_login_btn
                        text = resources.getString(R.string.login)
                        textColor = Color.WHITE
                        background = resources.getDrawable(R.drawable.btn_main_color_selector)
                        // OR-ing the two flags gives the same value as `Gravity.CENTER`, centering
                        // the label both ways inside the 42dp-high button.
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        textSize = 16f
                    }.lparams(matchParent, dip(42)) {
                        // The 44dp side margins make the button 20dp narrower in total than the
                        // 34dp-inset input block above it.
                        below(id_input_account_layout)
                        topMargin = dip(18)
                        leftMargin = dip(44)
                        rightMargin = dip(44)
                    }

                    /**
                     * 注册 忘记密码
                     */
                    relativeLayout {
                        // Register is a fixed 60dp wide on the left, and forgot-password wraps its
                        // content on the right. Both are 38dp tall, so the row height is 38dp.
                        id = id_register_layout
                        textView {
                            id = id_register_tv
                            gravity = Gravity.CENTER_VERTICAL
                            text = resources.getString(R.string.register)
                            // `getColorStateList` keeps the selector's per-state colors, so the
                            // link color can change when pressed. A single `getColor` value would
                            // not change.
                            setTextColor(resources.getColorStateList(R.color.text_blue_selector))
                            textSize = 16f
                        }.lparams(dip(60), dip(38) ) {
                            alignParentLeft()
                        }
                        textView {
                            id = id_forgot_passwd_tv
                            gravity = Gravity.CENTER_VERTICAL
                            text = resources.getString(R.string.forgot_passwd)
                            setTextColor(resources.getColorStateList(R.color.text_blue_selector))
                            textSize = 16f
                        }.lparams(wrapContent, dip(38)) {
                            alignParentRight()
                        }
                    }.lparams(matchParent, wrapContent) {
                        leftMargin = dip(34)
                        rightMargin = dip(34)
                        topMargin = dip(5)
                        below(id_login_btn)
                    }

                    /**
                     * 协议 服务条款
                     */
                    linearLayout() {
                        id = id_bottom_layout
                        textView() {
                            // No text is assigned here, so with `wrapContent` this view sizes to
                            // whatever text it is later given.
                            id = id_agreement_tv
                            textSize = 13f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent) {
                        // `centerHorizontally` centers the wrap-content row. The 36dp margins only
                        // take effect when its content grows close to the screen width.
                        centerHorizontally()
                        leftMargin = dip(36)
                        rightMargin = dip(36)
                        below(id_register_layout)
                    }

                    //  第三方登陆 微信
                    relativeLayout {

                        // A LinearLayout wraps the icon so its 36dp side margins are applied, and
                        // the wrapper is then centered in the enclosing RelativeLayout.
                        linearLayout {

                            imageView {
                                // Among the third-party login ids only this one is given to a view
                                // in this tree.
                                id = id_wechat_login
                                setBackgroundDrawable(resources.getDrawable(R.mipmap.ic_wechat_login))
                            }.lparams(wrapContent, wrapContent) {
                                leftMargin = dip(36)
                                rightMargin = dip(36)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            centerInParent()
                        }
                    }.lparams(wrapContent, wrapContent) {
                        // The icon block sits 20dp under the agreement row, the last link in the
                        // `below` chain.
                        topMargin = dip(20)
                        below(id_bottom_layout)
                        centerHorizontally()
                    }
                }
            }.lparams()
        }
    }

    // Builds the XEditText with the given context rather than the parent's wrapped one
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        // `ankoView` adds the created view to the receiving ViewManager and then runs `init` on
        // it. Because the factory lambda ignores the context it is handed, `theme = 0` adds no
        // theme wrapper, and `.lparams` at the call sites uses the parent's LinearLayout
        // parameters.
        return ankoView({ XEditText(context) }, theme = 0) { init() }
    }
}
