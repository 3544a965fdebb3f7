/*
 * Builds one course catalog row with Anko's DSL: a relative layout holds an icon pinned left, a
 * name to its right and a video length pinned right, all centred vertically, followed by a thin
 * divider. The three id fields let adapter code fill the icon and texts after createView, and the
 * companion keeps the latest constructed component.
 */
package com.brinerix.app.layout.adapter

import android.view.View
import com.brinerix.app.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import kotlin.properties.Delegates

class UIAdpCourseCatalog : AnkoComponent<Any> {

    init {
        instance = this
    }

    val id_name                = R.id.courseCatalogName
    val id_icon                = R.id.courseCatalogIcon
    val id_video_length        = R.id.courseCatalogVideoLength

    override fun createView(ui: AnkoContext<Any>): View {
        with(ui) {
            return verticalLayout {
                relativeLayout {
                    imageView {
                        id  = id_icon
                    }.lparams(wrapContent, wrapContent) {
                        centerVertically()
                        alignParentLeft()
                    }

                    textView {
                        id          = id_name
                        textSize    = 14f
                        textColor   = resources.getColor(R.color.grey_hint)
                    }.lparams(wrapContent, wrapContent) {
                        centerVertically()
                        leftMargin = dip(10)
                        // The name is placed between the icon and the length text, so its width
                        // stays bounded by both. leftOf can point at id_video_length before that
                        // view is created because RelativeLayout resolves these rules by id when
                        // it lays out the row.
                        rightOf(id_icon)
                        leftOf(id_video_length)
                    }

                    textView {
                        id          = id_video_length
                        textSize    = 14f
                        textColor   = resources.getColor(R.color.grey_hint)
                    }.lparams(wrapContent, wrapContent) {
                        centerVertically()
                        alignParentRight()
                    }
                }.lparams(matchParent, wrapContent) {
                    // These margins put 15dp of space above and below the row content and 14dp at
                    // each side, inside the full-width row.
                    topMargin    = dip(15)
                    bottomMargin = dip(15)
                    leftMargin   = dip(14)
                    rightMargin  = dip(14)
                }

                // This is a full-width divider of height dip(0.5f), which Anko truncates to whole
                // pixels, giving 1px at density 2.0.
                view {
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams(matchParent, dip(0.5f))
            }
        }
    }

    companion object Companion {
        var instance by Delegates.notNull<UIAdpCourseCatalog>()
    }
}
