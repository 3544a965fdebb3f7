/*
 * Builds the user profile screen as an Anko view tree: a white RelativeLayout with the shared
 * action bar on top and a vertical list of rows placed below it. The rows are, in order: avatar,
 * divider, account id, nickname, gender, divider, QR code. Each row is a RelativeLayout with a
 * label pinned left and a value TextView pinned right, most values carrying a right arrow
 * drawable. The view ids are held as public fields so callers can find the views once createView
 * has returned. The companion keeps the most recently constructed instance, which must be
 * constructed before it is read.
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
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The owner type is Any, so createView can be used from any AnkoContext regardless of who owns it.
 */
class UIActUserProfile : AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any instance
         * exists. Every construction overwrites it, so it always holds the latest component.
         */
        var instance by Delegates.notNull<UIActUserProfile>()
    }

    /**
     * createView assigns this id to the action bar, and the content column refers to it through
     * below().
     */
    val id_action_bar = R.id.actionBar

    /**
     * Ids ending in layout or row names tag whole row containers, while the others tag views
     * inside a row.
     */
    val id_my_avatar = R.id.userProfileAvatar
    val id_iv_avatar = R.id.userProfileAvatarIV
    /**
     * Besides tagging the arrow view, this id anchors the avatar image, which leftOf() places to
     * the arrow's left.
     */
    val id_avatar_arrow =R.id.userProfileArrow
    /**
     * The id goes on the QR row container, but both children of that row are GONE.
     */
    val id_my_qrcode = R.id.userProfileQrCode
    /**
     * The account value view gets no arrow drawable, unlike the nickname and gender values.
     */
    val id_account_id = R.id.userProfileAccount
    val id_nickname_layout = R.id.userProfileNicknameLayout
    val id_nickname = R.id.userProfileNickname
    val id_gender_layout = R.id.userProfileGenderLayout
    val id_gender = R.id.userProfileGender




    /**
     * This runs on construction, so the companion instance is set before createView can be called.
     */
    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            relativeLayout {

                // The action bar comes from UICommonViews instead of the DSL. Its id must be set
                // before the column below uses below(id_action_bar).
                val actionBar = UICommonViews.actionBar(context)
                actionBar.id = id_action_bar
                // It is added first with full width and wrapped height, and the column's height is
                // measured against whatever space remains below it.
                addView(actionBar, RelativeLayout.LayoutParams(matchParent, wrapContent))

                backgroundColor = Color.WHITE

                verticalLayout {

                    relativeLayout {

                        id = id_my_avatar
                        // Every row container uses this same drawable as its background.
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        textView() {
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            text = resources.getString(R.string.my_avatar)
                            textSize = 15f
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(14)
                            alignParentLeft()
                            centerVertically()
                        }

                        textView {
                            id =  id_avatar_arrow
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            textSize = 14f

                            // setCompoundDrawables draws using the drawable's existing bounds, so
                            // setBounds to the intrinsic minimum size is needed first. Without it
                            // the arrow would have empty bounds and would not show.
                            val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                            setCompoundDrawables(null,null,drawable,null)
                            // The padding is the gap between the text and the arrow to its right.
                            compoundDrawablePadding = dip(12)
                        }.lparams(width = wrapContent, height = wrapContent){
                            rightMargin = dip(14)
                            centerVertically()
                            alignParentRight()
                        }

                        // The helper builds the view from ui.ctx directly rather than from the
                        // parent's context, using a null attribute set and style 0.
                        circleImageView(ui.ctx) {
                            id = id_iv_avatar
                        }.lparams(width = dip(72), height = dip(72)) {
                            centerVertically()
                            // No rightMargin is set, so the image's right edge sits directly
                            // against the arrow's left edge.
                            leftOf(id_avatar_arrow)
                            leftMargin = dip(22)
                        }
                    }.lparams(width = matchParent, height = dip(74))

                    view {
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(width = matchParent, height = dip(0.75f)) {
                        // These margins put 14dp of space above and below the divider, separating
                        // the avatar row from the next group.
                        topMargin = dip(14)
                        bottomMargin = dip(14)
                    }

                    relativeLayout {

                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        textView() {
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            text = resources.getString(R.string.user_id)
                            textSize = 15f
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(14)
                            alignParentLeft()
                            centerVertically()
                        }

                        textView {
                            id =  id_account_id
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            textSize = 14f
                        }.lparams(width = wrapContent, height = dip(40)){
                            rightMargin = dip(14)
                            centerVertically()
                            alignParentRight()
                        }

                    }.lparams(width = matchParent, height = dip(40))


                    relativeLayout {

                        // The whole row carries this id, while id_nickname marks only the value
                        // view inside it.
                        id = id_nickname_layout
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        textView() {
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            text = resources.getString(R.string.nickname)
                            textSize = 15f
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(14)
                            alignParentLeft()
                            centerVertically()
                        }

                        textView {
                            id =  id_nickname
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            textSize = 14f
                            // The bounds are set as in the avatar row, because
                            // setCompoundDrawables would otherwise draw the arrow with empty
                            // bounds.
                            val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                            setCompoundDrawables(null,null,drawable,null)
                            compoundDrawablePadding = dip(12)
                        }.lparams(width = wrapContent, height = dip(40)){
                            rightMargin = dip(14)
                            centerVertically()
                            alignParentRight()
                        }

                    }.lparams(width = matchParent, height = dip(40))


                    relativeLayout {

                        // As with the nickname row, the container id is separate from the value
                        // view id_gender.
                        id = id_gender_layout
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        textView() {
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            text = resources.getString(R.string.gender)
                            textSize = 15f
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(14)
                            alignParentLeft()
                            centerVertically()
                        }

                        textView {
                            id =  id_gender
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            textSize = 14f
                            val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                            setCompoundDrawables(null,null,drawable,null)
                            compoundDrawablePadding = dip(12)
                        }.lparams(width = wrapContent, height = dip(40)){
                            rightMargin = dip(14)
                            centerVertically()
                            alignParentRight()
                        }

                    }.lparams(width = matchParent, height = dip(40))


                    // The second divider has the same 14dp margins as the first and sets the
                    // gender row apart from the QR row.
                    view {
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(width = matchParent, height = dip(0.75f)) {
                        topMargin = dip(14)
                        bottomMargin = dip(14)
                    }

                    relativeLayout {

                        // The id sits on the container, so the 40dp row and its background stay in
                        // the layout even though its contents are hidden.
                        id = id_my_qrcode
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)

                        textView() {
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            text = resources.getString(R.string.my_qrcode)
                            textSize = 15f
                            // GONE takes the label out of layout, not just out of sight.
                            visibility = View.GONE
                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(14)
                            alignParentLeft()
                            centerVertically()
                        }

                        textView {
                            // The value view has no id, so code that looks up views by id cannot
                            // reach it.
                            visibility = View.GONE
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.monsoon)
                            textSize = 14f
                            val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                            setCompoundDrawables(null,null,drawable,null)
                            compoundDrawablePadding = dip(12)
                        }.lparams(width = wrapContent, height = dip(40)){
                            rightMargin = dip(14)
                            centerVertically()
                            alignParentRight()
                        }

                    }.lparams(width = matchParent, height = dip(40))

                }.lparams(width = matchParent, height = matchParent) {
                    // below() starts the column under the action bar. Its matchParent height fills
                    // the rest of the root, and rows that do not fill it leave white space at the
                    // bottom.
                    below(id_action_bar)
                }

            }
        }
    }

    // Builds the view with the given context rather than the parent's wrapped one
    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView =
            ankoView({ CircleImageView(context, null, 0) }, theme = 0, init = init)

}
