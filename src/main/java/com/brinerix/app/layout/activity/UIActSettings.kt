/*
 * Builds the settings screen and a logout confirmation panel in code with the Anko layout DSL,
 * instead of inflating them from XML. Every constructed instance stores itself in the companion's
 * instance field, so other code can read the view ids declared here and look up the built views
 * with findViewById. createView returns a white RelativeLayout with the shared action bar at the
 * top and a content area below it. The content area holds a logout button pinned to its bottom and
 * a vertical list of tappable rows above that button. popupWindow builds a separate two-button
 * panel that reuses the same ids for its confirm and cancel buttons.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.clip.CircleImageView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIActSettings : AnkoComponent<Any> {

    /**
     * Reading instance before any UIActSettings has been constructed throws IllegalStateException,
     * because Delegates.notNull has no initial value.
     */
    companion object {
        var instance: UIActSettings by Delegates.notNull()
    }
    /**
     * Each new instance overwrites the shared reference, so instance always points at the most
     * recently created UIActSettings.
     */
    init {
        instance = this
    }

    /**
     * These fields copy resource ids so that callers and the layout rules below refer to views
     * through a single set of names.
     */
    val id_action_bar = R.id.actionBar
    /**
     * The logout TextView sets R.id.settingsLogout directly rather than this field, and the list's
     * ABOVE rule uses this field. Both must stay the same id, or the list will no longer be placed
     * above the button.
     */
    val id_logout = R.id.settingsLogout
    val id_iv_avatar = R.id.settingsAvatar
    val id_name = R.id.settingsName
    val id_my_address = R.id.settingsAddress
    val id_account_security = R.id.settingsAccountSecurity
    val id_about_app = R.id.settingsAboutApp
    val id_avatar_layout = R.id.settingsAvatarLayout
    val id_confirm_logout = R.id.settingsConfirmLayout
    val id_cancel = R.id.settingsCancel
    val id_main_layout = R.id.settingsMainLayout
    val id_my_qrcode = R.id.userProfileQrCode

    /**
     * with(ui) makes the AnkoContext the receiver, so the outermost relativeLayout becomes the
     * root view returned to Anko.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout{
            id = id_main_layout
            backgroundColor = Color.WHITE
            // These params give the action bar full width and its own wrapped height. They are
            // passed to addView because the action bar is built outside the DSL and has no lparams
            // call.
            val defaultLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // The id must be set before the BELOW rule further down can anchor the content area
            // under the action bar.
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, defaultLayoutParams)
            relativeLayout {
                textView {
                    id = R.id.settingsLogout
                    text = resources.getString(R.string.logout)
                    textColor = Color.WHITE
                    textSize = 16f
                    gravity = Gravity.CENTER
                    backgroundDrawable = resources.getDrawable(R.drawable.btn_yellow_selector)
                }.lparams(matchParent, dip(46)) {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }

                verticalLayout {
                    relativeLayout {
                        id = id_avatar_layout
                        setBackgroundColor(Color.WHITE)
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        // Uses the local factory below, so the circular avatar takes part in the
                        // DSL tree like any built-in view.
                        circleImageView(ui.ctx) {
                            id = id_iv_avatar
                        }.lparams(dip(72), dip(72)) {
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            leftMargin = dip(22)
                        }
                        textView {
                            id = id_name
                            textSize = 16f
                            textColor = resources.getColor(R.color.monsoon)
                        }.lparams(wrapContent, wrapContent) {
                            // RIGHT_OF looks up a sibling by id, so this rule depends on the
                            // avatar having id_iv_avatar set before layout.
                            addRule(RelativeLayout.RIGHT_OF, id_iv_avatar)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            leftMargin = dip(8)
                        }
                        // A right-aligned arrow on the avatar row; it has no id, so it is
                        // decoration only.
                        imageView {
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_arrow_right)
                        }.lparams(wrapContent, wrapContent) {
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            rightMargin = dip(14)
                        }
                    }.lparams(matchParent, dip(76)) {
                        bottomMargin = dip(12)
                        topMargin = dip(6)
                    }

                    // Each linearLayout row has an id and a selector background, so it acts as the
                    // touch target. The TextView inside only supplies the label and the arrow.
                    linearLayout {
                        id = id_my_qrcode
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                        textView {
                            gravity = Gravity.CENTER_VERTICAL
                            setTextColor(resources.getColor(R.color.monsoon))
                            text = resources.getString(R.string.my_qrcode)
                            textSize = 15f
                            val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            // setCompoundDrawables draws a drawable at its current bounds. Without
                            // these bounds the arrow would have zero size and would not appear.
                            // The bounds come from the drawable's minimum width and height.
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(null, null, drawable, null)
                            // Puts 12dp of space between the label text and the arrow drawn at its
                            // end.
                            compoundDrawablePadding = dip(12)
                        }.lparams(matchParent, dip(40)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                    }.lparams(matchParent, dip(40)) {
                        topMargin = dip(16)
                    }

                    // A 0.75dp line in the bg_edt color that separates the QR code row from the
                    // address row.
                    view {
                        setBackgroundColor(resources.getColor(R.color.bg_edt))
                    }.lparams(matchParent, dip(0.75f)) {
                    }
                    linearLayout {
                        id = id_my_address
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                        textView {
                            gravity = Gravity.CENTER_VERTICAL
                            setTextColor(resources.getColor(R.color.monsoon))
                            text = resources.getString(R.string.my_address)
                            textSize = 15f
                            val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(null, null, drawable, null)
                            compoundDrawablePadding = dip(12)
                        }.lparams(matchParent, dip(40)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                    }.lparams(matchParent, dip(40)) {
                        topMargin = dip(16)
                    }

                    linearLayout {
                        id = id_account_security
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                        textView {
                            gravity = Gravity.CENTER_VERTICAL
                            setTextColor(resources.getColor(R.color.monsoon))
                            text = resources.getString(R.string.account_security)
                            textSize = 15f
                            val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(null, null, drawable, null)
                            compoundDrawablePadding = dip(12)
                        }.lparams(matchParent, dip(40)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                    }.lparams(matchParent, dip(40)) {
                        bottomMargin = dip(12)
                    }

                    view {
                        setBackgroundColor(resources.getColor(R.color.bg_edt))
                    }.lparams(matchParent, dip(0.75f)) {
                    }

                    linearLayout {
                        id = id_about_app
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                        textView {
                            gravity = Gravity.CENTER_VERTICAL
                            setTextColor(resources.getColor(R.color.monsoon))
                            text = resources.getString(R.string.about_app)
                            textSize = 15f
                            val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(null, null, drawable, null)
                            compoundDrawablePadding = dip(12)
                        }.lparams(matchParent, dip(40)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                    }.lparams(matchParent, dip(40)) {
                        topMargin = dip(16)
                    }
                }.lparams(wrapContent, wrapContent) {
                    addRule(RelativeLayout.ABOVE, id_logout)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }

            }.lparams(wrapContent, wrapContent) {
                // The content area starts directly under the action bar, which is found through
                // id_action_bar.
                addRule(RelativeLayout.BELOW, id_action_bar)
            }
        }
    }

    /**
     * Builds the CircleImageView with the context passed in and runs init on it before attaching
     * it to the receiver. This means its id and properties are already set when the parent adds
     * it.
     */
    private fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = CircleImageView(context, null, 0)
        view.init()
        // Adds the view to the enclosing ViewManager, which is the avatar row's RelativeLayout at
        // the call site.
        AnkoInternals.addView(this, view)
        return view
    }

    /**
     * Creates its own AnkoContext from the given context through UI and returns the root view,
     * without attaching it to any parent. The caller must find the buttons by id_confirm_logout
     * and id_cancel to attach handlers.
     */
    fun popupWindow(context: Context): View {
        return context.UI {
            verticalLayout {
                // The inner layout holds the white rounded background, inset by 14dp on each side
                // from the outer full-width layout.
                verticalLayout {
                    backgroundDrawable = resources.getDrawable(R.drawable.bg_white1)
                    textView {
                        id = id_confirm_logout
                        gravity = Gravity.CENTER
                        // This label and the cancel label are hardcoded text rather than string
                        // resources, so they are not localized like the settings rows are.
                        text = "退出登录"
                        textSize = 17f
                        setTextColor(resources.getColor(R.color.grey_main))
                        setBackgroundColor(resources.getColor(R.color.white))
                    }.lparams(matchParent, dip(48))
                    // A 0.8dp divider in the bg_edt color between the confirm and cancel buttons.
                    view {
                        setBackgroundColor(resources.getColor(R.color.bg_edt))
                    }.lparams(matchParent, dip(0.8f)) {}
                    textView {
                        id = id_cancel
                        gravity = Gravity.CENTER
                        text = "取消"
                        textSize = 17f
                        // The cancel button uses colorAccent, while the confirm button uses
                        // grey_main, so the two buttons can be told apart.
                        setTextColor(resources.getColor(R.color.colorAccent))
                        setBackgroundColor(resources.getColor(R.color.white))
                    }.lparams(matchParent, dip(48)) {

                    }
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }
            }
        }.view
    }
}
