/*
 * Builds the screen for changing the user's avatar, and the popup for picking where a new photo
 * comes from, as Anko view trees in code. createView lays out the action bar, a round avatar
 * image, a hint line and a save button. popupWindow builds a separate card with take-photo,
 * gallery and cancel rows. Both builders assign the resource ids held in this class's fields, so
 * calling code can look up these views by id once a tree is inflated.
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
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals

class UIActModifyAvatar : AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull makes reading this before any UIActModifyAvatar has been constructed
         * throw IllegalStateException; each new instance replaces the previous one.
         */
        var instance: UIActModifyAvatar by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * These ids come from generated resources, so they are fixed values that both builders and any
     * caller share.
     */
    val id_action_bar: Int = R.id.actionBar
    val id_avatar: Int = R.id.modifyAvatar
    val id_save_avatar: Int = R.id.modifyAvatarSave
    val id_tip: Int = R.id.tvTip
    val id_cancel: Int = R.id.btnCancelAction
    val id_take_picture: Int = R.id.modifyAvatarTakePicture
    val id_select_gallery: Int = R.id.modifyAvatarSelectGallery
    val id_main: Int = R.id.modifyAvatarMain

    /**
     * The returned view is the vertical root, which holds the action bar first and then the
     * relative layout below it.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            id = id_main
            backgroundColor = Color.WHITE
            //图层
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            // The action bar is added before the relativeLayout block runs, so it stays at the top
            // of the vertical stack.
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            // The children are positioned by chained rules: the tip goes below id_avatar and the
            // save button goes below id_tip, so these ids must be set before the rules refer to
            // them.
            relativeLayout {

                circleImageView(ui.ctx) {
                    id = id_avatar
                }.lparams(width = dip(82), height = dip(82)) {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = dip(30)
                }

                textView {
                    id = id_tip
                    text = "点击头像更换"
                    textSize = 15f
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(width = wrapContent, height = wrapContent) {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = dip(10)
                    addRule(RelativeLayout.BELOW, id_avatar)
                }

                textView {
                    id = id_save_avatar
                    text = resources.getString(R.string.save_avatar)
                    textColor = Color.WHITE
                    backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                    gravity = Gravity.CENTER
                    textSize = 16f
                }.lparams(matchParent, height = dip(42)) {
                    addRule(RelativeLayout.BELOW, id_tip)
                    topMargin = dip(38)
                    leftMargin = dip(44)
                    rightMargin = dip(44)
                }

            }
        }
    }

    /**
     * Builds the content of the popup for choosing the photo source.
     */
    fun popupWindow(context: Context): View = context.UI {
        // The outer layout gives the inner card a parent whose layout params can hold the 14 dp
        // side margins.
        verticalLayout {
            verticalLayout {
                backgroundDrawable = resources.getDrawable(R.drawable.bg_white1)
                textView {
                    id = id_take_picture
                    gravity = Gravity.CENTER
                    text = "拍照"
                    textSize = 17f
                    textColor = resources.getColor(R.color.grey_main)
                    backgroundColor = resources.getColor(R.color.white)
                }.lparams(matchParent, height = dip(48))

                view{
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams(matchParent, height = dip(0.8f))

                textView {
                    id = id_select_gallery
                    gravity = Gravity.CENTER
                    text = "从相册选择"
                    textSize = 17f
                    textColor = resources.getColor(R.color.grey_main)
                    backgroundColor = resources.getColor(R.color.white)
                }.lparams(matchParent, height = dip(48))

                view{
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams(matchParent, height = dip(0.8f))

                textView {
                    id = id_cancel
                    gravity = Gravity.CENTER
                    text = "取消"
                    textSize = 17f
                    textColor = resources.getColor(R.color.grey_main)
                    backgroundColor = resources.getColor(R.color.white)
                }.lparams(matchParent, height = dip(48))
            }.lparams(matchParent, height = wrapContent) {
                leftMargin = dip(14)
                rightMargin = dip(14)
            }
        }
    }.view

    /**
     * Creates a CircleImageView with the given context, applies the init block, then attaches it
     * to the receiver so it can be used inside Anko builders such as relativeLayout.
     */
    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = CircleImageView(context, null, 0)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }
}
