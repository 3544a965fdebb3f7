/*
 * Builds, with Anko's layout DSL, the second step of a forgot-password screen. Inside a white
 * RelativeLayout it places an action bar at the top, a scrolling form below it with two masked
 * password fields and a confirm button, and a loading indicator centred over everything.
 * createView does all the building. The id properties at the bottom give each view the id that
 * other code can use to find it. Each construction also stores itself in the companion's instance.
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

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView

class UIActForgotPasswordStepTwo: AnkoComponent<Any> {
    /**
     * The root is a RelativeLayout, so placement comes from rules rather than order. The order of
     * children still matters for drawing, because later children are drawn above earlier ones.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        relativeLayout {

            ///////// action bar //////////
            val actionBar = UICommonViews.actionBar(context)
            // The action bar needs this id so that the scroll view's BELOW rule can anchor to it.
            actionBar.id = id_action_bar
            // UICommonViews builds the action bar outside the DSL, so it is added with addView and
            // explicit params instead of lparams.
            addView(actionBar, RelativeLayout.LayoutParams(matchParent, wrapContent))
            //////// action bar end ///////

            //////// content view //////////
            backgroundColor = Color.WHITE
            // The scroll view lets the form scroll when it is taller than the space left under the
            // action bar.
            scrollView {
                verticalLayout {
                    //////// operator view //////////
                    verticalLayout {
                        //////// input password view /////////
                        linearLayout{
                            imageView{
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_password)
                            }.lparams{
                                width = wrapContent
                                height = wrapContent
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            // The context is passed explicitly to the xEditText helper below. The
                            // id lets other code read the new password back from the field.
                            xEditText(ui.ctx){
                                id = id_passwd_edt

                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                // NEXT moves focus to the repeat field. The repeat field uses DONE
                                // because it is the last input.
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.CENTER_HORIZONTAL
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_password)
                                // The password variation only applies together with the text
                                // class, so both flags are combined to mask the typed characters.
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                textSize = 14f
                                leftPadding = dip(6)
                                rightPadding = dip(6)

                                setmClearDrawable(R.drawable.delete)
                                setDisableTogglePwdDrawable(false, -1, -1, R.drawable.delete)
                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                            }
                        }.lparams(width = matchParent, height = wrapContent){
                            leftMargin = dip(3)
                            rightMargin = dip(3)
                            topMargin = dip(18)
                        }
                        //////// input password view end /////////


                        //////// input repeat password view /////////
                        linearLayout{
                            imageView{
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_password)
                            }.lparams{
                                width = wrapContent
                                height = wrapContent
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            // This row mirrors the first one. Only the id, the IME action and the
                            // hint differ.
                            xEditText(ui.ctx){
                                id = id_repasswd_edt

                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                imeOptions = EditorInfo.IME_ACTION_DONE
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.CENTER_HORIZONTAL
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_repassword)
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                textSize = 14f
                                leftPadding = dip(6)
                                rightPadding = dip(6)

                                setmClearDrawable(R.drawable.delete)
                                setDisableTogglePwdDrawable(false, -1, -1, R.drawable.delete)
                            }.lparams(width = matchParent, height = dip(40)){
                                leftMargin = dip(14)
                            }
                        }.lparams(width = matchParent, height = wrapContent){
                            leftMargin = dip(3)
                            rightMargin = dip(3)
                            topMargin = dip(18)
                        }
                        //////// input repeat password view end /////////
                    }.lparams(width = matchParent, height = wrapContent){
                        // These 34dp side margins add to each row's 3dp margins. That puts the
                        // input rows 37dp from each side of the scroll view.
                        topMargin = dip(14)
                        leftMargin = dip(34)
                        rightMargin = dip(34)
                    }
                    //////// operator view end ///////

                    //////// confirm button ////////////
                    textView {
                        // The confirm control is a TextView with a selector background rather than
                        // a Button. Its id is how a click handler finds it.
                        id = id_confirm
                        text = resources.getString(R.string.confirm)
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                        gravity = Gravity.CENTER
                        textSize = 16f
                    }.lparams(width = matchParent, height = dip(42)){
                        topMargin = dip(25)
                        // With 44dp side margins, the button ends up 7dp narrower on each side
                        // than the input rows, which sit at 37dp.
                        leftMargin = dip(44)
                        rightMargin = dip(44)
                    }
                    ////////// confirm button end //////////
                }.lparams(width = matchParent, height = wrapContent)
            }.lparams(width = matchParent, height = wrapContent){
                // Without this rule, the scroll view would start at the top of the RelativeLayout
                // and sit under the action bar.
                addRule(RelativeLayout.BELOW, id_action_bar)
            }
            /////////// content view end ////////////

            ////////// loading view ///////////
            loading(ui.ctx){
                // The indicator is the last child, so it draws over the form. Its visibility is
                // not set here.
                id = id_loading
                setIndicatorColor(resources.getColor(R.color.colorPrimary))
            }.lparams{
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            ////////// loading view end ///////////
        }
    }

    // Builds the loading indicator with the given context and adds it to this manager
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView =
            ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)

    // Builds an XEditText with the given context and adds it to this manager
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText =
            ankoView({ XEditText(context) }, theme = 0, init = init)

    companion object {
        // Reading this before any instance has been constructed throws IllegalStateException.
        var instance: UIActForgotPasswordStepTwo by Delegates.notNull()
    }
    init {
        // Each new construction overwrites the stored instance, so it always refers to the most
        // recently created builder.
        UIActForgotPasswordStepTwo.instance = this
    }
    /**
     * These properties are initialised after the init block, in declaration order. createView can
     * only be called on a fully constructed object, so it always sees the real resource ids.
     */
    val id_action_bar = R.id.actionBar
    val id_confirm = R.id.btnConfirm
    val id_passwd_edt = R.id.forgotPassword
    val id_repasswd_edt = R.id.forgotRePassword


    val id_loading = R.id.loadingDialog
}
