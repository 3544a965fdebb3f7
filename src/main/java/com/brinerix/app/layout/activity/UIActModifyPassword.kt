/*
 * Builds, with Anko, the screen for changing a password: an action bar above a scrollable column
 * that holds three password rows (old, new, repeated) and a confirm button. Each view that callers
 * need gets an id from the R.id values kept in the class's fields, so code that builds this
 * component can find those views in the returned tree. Constructing the class stores it in the
 * companion's instance property, and callers read the ids through that property. The private
 * xEditText extension lets the DSL add XEditText widgets the same way it adds built-in views.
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
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The owner type is Any, so createView depends only on the context inside ui and not on any
 * particular activity type.
 */
class UIActModifyPassword : AnkoComponent<Any>{

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any instance has
         * been constructed. Each new construction overwrites the previous value.
         */
        var instance: UIActModifyPassword by Delegates.notNull()
    }

    /**
     * These fields copy R.id constants, so a caller holding the instance can use findViewById on
     * the tree from createView without importing R.
     */
    val id_action_bar: Int = R.id.actionBar

    val id_confirm: Int = R.id.btnConfirm
    val id_passwd_edt: Int = R.id.modifyPasswordEdt
    val id_repasswd_edt: Int = R.id.modifyRePasswordEdt

    /**
     * Both the old-password field and its whole row have ids, so the row (icon plus field) can be
     * reached as one unit, apart from the field itself.
     */
    val id_old_passwd_edt: Int = R.id.modifyPasswordOldEdt
    val id_old_passwd_layout: Int = R.id.modifyPasswordOldLayout

    /**
     * This runs on every construction, so instance always refers to the most recently created
     * component.
     */
    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        verticalLayout {
            backgroundColor = Color.WHITE

            // The shared action bar gets an id here so it can be looked up through id_action_bar.
            addView(UICommonViews.actionBar(context).apply { this.id = id_action_bar },
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            // The fields and the button sit inside a nested scroll view, so the column can scroll
            // when it is taller than the space below the action bar.
            nestedScrollView {
                verticalLayout {

                    verticalLayout {

                        // All three rows follow the same pattern: an icon, then a 40dp-high
                        // XEditText with a 14dp left margin, in a row with an 18dp top margin.
                        linearLayout {
                            id = id_old_passwd_layout

                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_password)

                            }.lparams(wrapContent, wrapContent){
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            xEditText(ui.ctx) {
                                id = id_old_passwd_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                // IME_ACTION_NEXT gives the keyboard a next action for the first
                                // two fields. The last field uses IME_ACTION_DONE instead.
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.START
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "旧密码"
                                // Adding TYPE_TEXT_VARIATION_PASSWORD to the text class makes the
                                // field mask what the user types.
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                textSize = 14f
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)

                            }.lparams(matchParent, dip(40)){
                                leftMargin = dip(14)
                            }

                        }.lparams(matchParent, wrapContent){
                            this.topMargin = dip(18)
                            this.leftMargin = dip(3)
                            this.rightMargin = dip(3)
                        }

                        linearLayout {
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_password)

                            }.lparams(wrapContent, wrapContent){
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            xEditText(ui.ctx) {
                                id = id_passwd_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.START
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "新密码"
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                textSize = 14f
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                // Only the new and the repeated fields make this call. The
                                // old-password field does not.
                                setDisableTogglePwdDrawable(false, -1, -1, R.drawable.delete)

                            }.lparams(matchParent, dip(40)){
                                leftMargin = dip(14)
                            }

                        }.lparams(matchParent, wrapContent){
                            this.topMargin = dip(18)
                            this.leftMargin = dip(3)
                            this.rightMargin = dip(3)
                        }

                        linearLayout {
                            imageView {
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_login_edt_password)

                            }.lparams(wrapContent, wrapContent){
                                gravity = Gravity.START
                            }

                            xEditText(ui.ctx) {
                                id = id_repasswd_edt
                                backgroundDrawable = resources.getDrawable(R.drawable.edt_bg_white)
                                imeOptions = EditorInfo.IME_ACTION_DONE
                                compoundDrawablePadding = dip(12)
                                gravity = Gravity.START
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = resources.getString(R.string.hint_input_repassword)
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                textSize = 14f
                                leftPadding = dip(6)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                setDisableTogglePwdDrawable(false, -1, -1, R.drawable.delete)

                            }.lparams(matchParent, dip(40)){
                                leftMargin = dip(14)
                            }

                        }.lparams(matchParent, wrapContent){
                            this.topMargin = dip(18)
                            this.leftMargin = dip(3)
                            this.rightMargin = dip(3)
                        }

                    }.lparams(matchParent, wrapContent){
                        // Horizontal insets add up: this group sits 34dp in from each side and
                        // each row adds another 3dp, so each row begins 37dp from the screen edge.
                        this.topMargin = dip(14)
                        this.leftMargin = dip(34)
                        this.rightMargin = dip(34)
                    }

                    // The confirm control is a TextView styled with a selector background. No
                    // click listener is set in this method, so callers find it through id_confirm
                    // to handle taps.
                    textView {
                        id = id_confirm
                        text = resources.getString(R.string.confirm)
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                        gravity = Gravity.CENTER
                        textSize = 16f

                    }.lparams(matchParent, dip(42)){
                        this.topMargin = dip(25)
                        // The button is inset 44dp on each side, which is narrower than the 37dp
                        // inset of the rows above it.
                        this.leftMargin = dip(44)
                        this.rightMargin = dip(44)
                    }

                }.lparams(matchParent, wrapContent)

            }.lparams(matchParent, wrapContent)

        }
    }

    // The edit text is built with the given context rather than the parent's wrapped one.
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText{
        // ankoView creates the view from the factory, passes theme 0 so no extra theme wrapper is
        // applied, runs init on the view and then adds it to this ViewManager.
        return ankoView({ XEditText(context) }, 0, init)
    }

}
