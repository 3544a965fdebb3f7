/*
 * Builds, with the Anko DSL, the card view for one crop entry: a header bar with the crop name,
 * two info rows, a tappable history row, a thin divider and a bottom bar with manage and delete
 * controls. Each view that callers need is given a resource ID held in a property, so code holding
 * the returned view can look it up and fill it. Only the history and manage labels get fixed text
 * here; the name, info and location rows stay blank until filled elsewhere. Every construction
 * also stores itself in the companion property.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIAdpMyCrop : org.jetbrains.anko.AnkoComponent<Any> {

    /**
     * Runs on each construction, so the companion always points at the most recently created
     * instance.
     */
    init {
        instance = this
    }

    /**
     * These IDs are assigned to views inside createView, and the relative rule for the delete area
     * depends on id_manage.
     */
    val id_crop_name = R.id.myCropName
    val id_manage = R.id.myCropManage
    val id_delete = R.id.myCropDelete
    val id_history_of_crop = R.id.myCropHistory
    val id_crop_planting_location = R.id.myCropPlantingLocation
    val id_crop_info = R.id.myCropInfo


    /**
     * The outer RelativeLayout holds a single vertical card pinned to the top, inset 12dp on the
     * left and 8dp on the right.
     */
    override fun createView(ui: org.jetbrains.anko.AnkoContext<Any>): android.view.View = with(ui) {
        relativeLayout {
            verticalLayout {
                //背景图
                backgroundDrawable = resources.getDrawable(R.mipmap.ic_bg_card)
                // The header is 48dp tall and full width, and the name text is centered both
                // horizontally and vertically.
                relativeLayout {
                    backgroundDrawable = resources.getDrawable(R.mipmap.ic_bg_scheme)
                    textView {
                        id = id_crop_name
                        textColor = Color.WHITE
                        textSize = 17f
                    }.lparams {
                        centerInParent()
                    }
                }.lparams(width = matchParent, height = dip(48))
                textView {
                    //种植信息
                    id = id_crop_info
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_hint)
                    gravity = Gravity.CENTER_VERTICAL
                    leftPadding = dip(10)
                    rightPadding = dip(10)
                }.lparams(width = matchParent, height = dip(42))

                textView {
                    id = id_crop_planting_location
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_hint)
                    gravity = Gravity.CENTER_VERTICAL
                    leftPadding = dip(10)
                    rightPadding = dip(10)

                    // setCompoundDrawables draws with the drawable's current bounds, so the bounds
                    // are set to its minimum size first; with empty bounds the icon would not
                    // show.
                    val iconLeft = resources.getDrawable(R.mipmap.ic_location)
                    iconLeft.setBounds(0, 0, iconLeft.minimumWidth, iconLeft.minimumHeight)
                    setCompoundDrawables(iconLeft, null, null, null)
                    compoundDrawablePadding = dip(5)

                }.lparams(width = matchParent, height = dip(42))
                textView {
                    //病虫害历史
                    id = id_history_of_crop
                    text = "病虫草害史"
                    // A ColorStateList lets the text color follow the view's state, alongside the
                    // selector background set below.
                    setTextColor(resources.getColorStateList(R.color.font_selector3))
                    gravity = Gravity.CENTER_VERTICAL
                    leftPadding = dip(10)
                    rightPadding = dip(10)
                    val iconRight = resources.getDrawable(R.mipmap.ic_small_arrow_right2)
                    iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                    setCompoundDrawables(null, null, iconRight, null)
                    compoundDrawablePadding = dip(12)
                    backgroundDrawable =
                            resources.getDrawable(R.drawable.light_grey_font_selector)
                }.lparams(width = matchParent, height = dip(42))
                // dip() returns whole pixels, so the 0.4dp divider becomes 1 pixel at density 3
                // (0.4 × 3 = 1.2, truncated); it is inset 10dp on each side.
                view {
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams(width = matchParent, height = dip(0.4f)) {
                    leftMargin = dip(10)
                    rightMargin = dip(10)
                }

                // In the bottom bar, the manage button is anchored to the right edge, and the
                // delete area is positioned relative to it.
                relativeLayout {
                    //管理 按钮
                    textView {
                        id = id_manage
                        text = "管理"
                        textSize = 14f
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
                        leftPadding = dip(8)
                        rightPadding = dip(8)
                        topPadding = dip(3)
                        bottomPadding = dip(3)
                    }.lparams {
                        centerVertically()
                        alignParentRight()
                        rightMargin = dip(10)
                    }

                    // The ID goes on the full-height, 50dp-wide container rather than on the
                    // image, so a lookup by id_delete returns the whole area.
                    relativeLayout {
                        //删除按钮
                        id = id_delete
                        imageView {
                            backgroundDrawable = resources.getDrawable(
                                R.mipmap.ic_delete)
                        }.lparams {
                            centerInParent()
                        }
                    }.lparams {
                        // leftOf resolves against a sibling in the same RelativeLayout, which
                        // works because the manage view was given id_manage above.
                        leftOf(id_manage)
                        rightMargin = dip(5)
                        width = dip(50)
                        height = matchParent
                    }
                }.lparams(width = matchParent, height = dip(42))
            }.lparams(width = matchParent, height = wrapContent) {
                alignParentTop()
                leftMargin = dip(12)
                rightMargin = dip(8)
            }
        }
    }

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any UIAdpMyCrop
         * has been constructed, and it keeps only the latest instance.
         */
        var instance: UIAdpMyCrop by Delegates.notNull()
    }


}
