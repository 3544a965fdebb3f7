/*
 * Builds a card row of a home-screen list on a white background inside an outer RelativeLayout.
 * The card holds a 70dp-wide left block with a title, an icon on the right at a fixed height, a
 * full-width image at the bottom, and a rounded black button with a fixed label. Each child gets a
 * fixed resource id, so a caller can find and fill it after createView. Sibling rules such as
 * below(id_left) depend on those ids being set first. Each construction stores itself in the
 * companion's instance.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.widget.ImageView
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

class UIAdpHomeActivity: AnkoComponent<Any> {

    companion object {
        /**
         * Reading instance before any UIAdpHomeActivity exists throws IllegalStateException, and
         * each new construction overwrites it.
         */
        var instance: UIAdpHomeActivity by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_icon_iv = R.id.homeActivityIcon
    val id_title_tv = R.id.homeActivityTitle
    /**
     * id_left is set on the left block so the button can be placed with below(id_left).
     * RelativeLayout can only anchor to siblings that have an id.
     */
    val id_left = R.id.homeActivityLeft
    val id_icon = R.id.homeActivityIcon2
    val id_join_active = R.id.homeActivityJoinActive

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            relativeLayout {
                backgroundColor = Color.WHITE
                relativeLayout {
                    id = id_left
                    textView {
                        id = id_title_tv
                        textSize = 14f
                        textColor = this.context.resources.getColor(R.color.colorPrimary)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        alignParentTop()
                        alignParentLeft()
                        leftMargin = this@relativeLayout.context.dip(8)
                        topMargin = this@relativeLayout.context.dip(8)
                    }
                }.lparams(width = this.context.dip(70), height = matchParent)

                imageView {
                    id = id_icon_iv
                    scaleType = ImageView.ScaleType.FIT_XY
                    adjustViewBounds = true
                }.lparams(width = wrapContent, height = this.context.dip(120)) {
                    alignParentRight()
                    centerVertically()
                }

                imageView {
                    id = id_icon
                    scaleType = ImageView.ScaleType.FIT_XY
                    adjustViewBounds = true
                }.lparams(width = matchParent, height = wrapContent) {
                    alignParentBottom()
                }

                textView {
                    id = id_join_active
                    textSize = 14f
                    // The rounded black drawable and the padding of 5dp vertical and 12dp
                    // horizontal make the text look like a pill-shaped button.
                    backgroundDrawable = this.context.resources.getDrawable(R.drawable.bg_black_radius)
                    topPadding = this.context.dip(5)
                    bottomPadding = this.context.dip(5)
                    leftPadding = this.context.dip(12)
                    rightPadding = this.context.dip(12)
                    textColor = Color.WHITE
                    text = "立即参与"
                }.lparams(width = wrapContent, height = wrapContent) {
                    below(id_left)
                    centerVertically()
                    leftMargin = this@relativeLayout.context.dip(8)
                }

            }.lparams(width = matchParent, height = wrapContent) {
                centerHorizontally()
                topMargin = this@relativeLayout.context.dip(6)
                bottomMargin = this@relativeLayout.context.dip(6)
                leftMargin = this@relativeLayout.context.dip(6)
                rightMargin = this@relativeLayout.context.dip(6)
            }
        }
    }


}
