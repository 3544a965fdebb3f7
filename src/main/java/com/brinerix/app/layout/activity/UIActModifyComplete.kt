/*
 * Builds, with the Anko DSL, a screen with the shared action bar on top and a white area below it
 * holding a centred success image and a full-width confirm button. createView returns the outer
 * RelativeLayout, and building the component stores it in the companion's instance. The ids are
 * public vals so code holding the built view can look up the button and the bar.
 */
package com.brinerix.app.layout.activity

import android.graphics.Color
import android.view.Gravity
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class UIActModifyComplete : AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull makes a read before any UIActModifyComplete is built throw
         * IllegalStateException, and each new construction replaces the stored value.
         */
        var instance: UIActModifyComplete by Delegates.notNull()
    }

    private val id_modify_success = R.id.modifyCompleteSuccess
    val id_confirm = R.id.btnConfirm
    val id_action_bar = R.id.actionBar

    init {
        // This runs at construction, before createView, so instance always names the most recently
        // created component.
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {

            val action_bar = UICommonViews.actionBar(context)
            // The white area's below(id_action_bar) rule resolves against this id, so the two must
            // match or the area overlaps the bar.
            action_bar.id = id_action_bar
            addView(action_bar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT))

            relativeLayout {
                backgroundColor = Color.WHITE
                imageView {
                    // The button's below(id_modify_success) depends on this id being set.
                    id = id_modify_success
                    backgroundDrawable = resources.getDrawable(R.mipmap.ic_modify_success)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(80)
                    centerHorizontally()
                }
                textView {
                    // The confirm action is a styled TextView, and its selector drawable supplies
                    // the pressed look.
                    id = id_confirm
                    text = resources.getString(R.string.modify_complete)
                    textColor = Color.WHITE
                    backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                    gravity = Gravity.CENTER
                    textSize = 16f
                }.lparams {
                    width = matchParent
                    // dip converts density-independent units to pixels, so at a density of 2.0
                    // this 42 becomes 84 px.
                    height = dip(42)
                    below(id_modify_success)
                    // Together with the image's topMargin, this puts 80dp above the image and 80dp
                    // between the image and the button.
                    topMargin = dip(80)
                    leftMargin = dip(44)
                    rightMargin = dip(44)
                    centerHorizontally()
                }
            }.lparams {
                width = matchParent
                height = matchParent
                below(id_action_bar)
            }

        }
    }
}
