/*
 * Builds the view for one item in a scheme list with Anko, as a two-row card inside a relative
 * root with a 14dp side margin and a 15dp top and bottom margin. The top row holds an avatar, a
 * scheme text and a price; the bottom row holds three fixed-size buttons. The view ids are public
 * fields, so code holding the built view can find each child by id and fill it in or attach
 * listeners. Constructing the class also stores it in the shared companion slot.
 */
package com.brinerix.app.layout.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.refreshlayout.header.progresslayout.CircleImageView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpSchemeLibraryCommon: AnkoComponent<Any>{

    companion object {
        /**
         * Reading this before any instance has been constructed throws IllegalStateException; each
         * new construction replaces the stored one.
         */
        var instance: UIAdpSchemeLibraryCommon by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * These fields are set before createView runs, so the lambdas below read filled-in ids.
     */
    val id_avatar = R.id.schemeLibraryCommonAvatar
    val id_scheme = R.id.schemeLibraryCommonScheme
    val id_price = R.id.schemeLibraryCommonPrice
    val id_release = R.id.schemeLibraryCommonRelease
    val id_delete = R.id.schemeLibraryCommonDelete
    val id_modify = R.id.schemeLibraryCommonModify
    override fun createView(ui: AnkoContext<Any>) = with(ui){
        relativeLayout {
            verticalLayout {
                // The top row has a fixed 50dp height, and its three children are all centered
                // vertically within it.
                relativeLayout {
                    circleImageView(ctx) {
                        id = id_avatar
                        // The avatar starts hidden, so it takes no space until something sets it
                        // visible.
                        visibility = View.GONE
                    }.lparams(width = dip(50), height = dip(50)){
                        alignParentLeft()
                        centerVertically()
                    }
                    textView {
                        id = id_price
                        textSize = 14f
                        textColor = resources.getColor(R.color.colorAccent)
                    }.lparams{
                        alignParentRight()
                        centerVertically()
                    }
                    // This text is stretched between the avatar and the price by rightOf and
                    // leftOf, so a long scheme text cannot run over the price on the right.
                    textView {
                        id = id_scheme
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                    }.lparams(width = matchParent, height = wrapContent){
                        rightOf(id_avatar)
                        leftOf(id_price)
                        centerVertically()
                        // The 10dp left margin keeps the text off the avatar's edge when the
                        // avatar is shown.
                        leftMargin = dip(10)
                    }
                }.lparams(width = matchParent, height = dip(50))
                relativeLayout {
                    // The wrap-content linear layout keeps the three buttons together as one
                    // group, aligned to the right edge of the row.
                    linearLayout {
                        textView {
                            id = id_modify
                            text = "修改"
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_hint)
                            gravity = Gravity.CENTER
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_light_grey_selector2)
                        }.lparams(width = dip(55), height = dip(28)){
                            rightMargin = dip(14)
                        }
                        textView {
                            id = id_delete
                            text = "删除"
                            textSize = 14f
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_yellow_selector)
                        }.lparams(width = dip(55), height = dip(28)){
                            rightMargin = dip(14)
                        }
                        textView {
                            id = id_release
                            text = "发布"
                            textSize = 14f
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)
                        }.lparams(width = dip(55), height = dip(28))
                    }.lparams(width = wrapContent, height = wrapContent){
                        alignParentRight()
                        centerVertically()
                    }
                }.lparams(width = matchParent, height = wrapContent){
                    // This 3dp top margin is the only gap between the button row and the
                    // fixed-height top row above it.
                    topMargin = dip(3)
                }
            }.lparams(width = matchParent, height = wrapContent){
                topMargin = dip(15)
                bottomMargin = dip(15)
                leftMargin = dip(14)
                rightMargin = dip(14)
            }
        }
    }

    // The avatar is built with the given context, not the parent's wrapped one
    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView {
        return ankoView({ CircleImageView(context, 0, 0f) }, 0, init)
    }
}
