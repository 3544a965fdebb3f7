/*
 * Builds the account security screen with Anko as a white RelativeLayout: the shared action bar
 * sits at the top, and below it a vertical column holds one 40dp row labelled with the
 * modify-password string and ending in a small right-arrow icon. Each constructor run stores the
 * new object in the companion's instance, so instance always refers to the most recent one. The id
 * fields carry the resource ids given to the action bar and the row, so other code can look those
 * views up.
 */
package com.brinerix.app.layout.activity

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActAccountSecurity : AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any instance has
         * been constructed.
         */
        var instance: UIActAccountSecurity by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_action_bar = R.id.actionBar
    val id_modify_password = R.id.modifyPassword

    override fun createView(ui : AnkoContext<Any>) : View = with(ui) {
        relativeLayout {
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the id must be set before layout so the
            // column's below(id_action_bar) rule can find this view.
            addView(actionBar, RelativeLayout.LayoutParams(-1, -2))
            backgroundColor = Color.WHITE
            verticalLayout() {
                textView() {
                    id = id_modify_password
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = resources.getColor(R.color.monsoon)
                    text = resources.getString(R.string.modify_password)
                    textSize = 14f

                    val icon = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                    // setCompoundDrawables draws the icon with whatever bounds it already has, so
                    // the bounds are set to the icon's minimum size first.
                    icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight);
                    setCompoundDrawables(null, null, icon, null);
                    compoundDrawablePadding = dip(12)

                    backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                }.lparams(width = matchParent , height = dip(40)) {
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }
            }.lparams(width = matchParent, height = wrapContent) {
                // Without this rule RelativeLayout places the column at the top as well,
                // overlapping the action bar.
                below(id_action_bar)
            }
        }
    }
}
