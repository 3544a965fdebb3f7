/*
 * Builds one role-list row with Anko: a 46dp-high area with a selector-drawable background,
 * holding a single title text followed by a right-arrow icon. The title's id is exposed as
 * id_title for lookup in the returned view. Every construction stores the object in the
 * companion's instance.
 */
package com.brinerix.app.layout.adapter

import android.view.View
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class UIAdpRoleList : AnkoComponent<Any> {
    companion object {
        /**
         * This throws IllegalStateException if read before any UIAdpRoleList has been constructed.
         */
        var instance: UIAdpRoleList by Delegates.notNull()
    }
    val id_title: Int = R.id.roleListTitle
    init {
        instance = this
    }
    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            linearLayout {
                relativeLayout {
                    backgroundDrawable = resources
                        .getDrawable(R.drawable.btn_light_grey_selector)
                    textView {
                        id = id_title
                        textColor = resources
                            .getColor(R.color.monsoon)
                        textSize = 15f
                        val drawable = context.resources.getDrawable(R.mipmap.ic_arrow_right)
                        // setCompoundDrawables draws nothing without bounds, so this sizes the
                        // arrow to its minimum width and height.
                        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                        // Only the right slot is filled. With a matchParent width, the arrow sits
                        // at the row's right edge, inside the 14dp margin.
                        setCompoundDrawables(null,null,drawable,null)
                        compoundDrawablePadding = dip(12)
                    }.lparams {
                        leftMargin = dip(14)
                        rightMargin = dip(14)
                        width = matchParent
                        height = wrapContent
                        centerVertically()
                    }
                }.lparams {
                    width = matchParent
                    // The row height is fixed, and the title's centerVertically rule centres it
                    // within these 46dp.
                    height = dip(46)
                }
            }
        }
    }
}
