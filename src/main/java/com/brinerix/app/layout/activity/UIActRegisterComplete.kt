/*
 * Builds the registration-complete screen with Anko as a view tree: a root RelativeLayout holding
 * the shared action bar at the top and a white content area that fills the rest of the screen
 * below it. The content area holds a success image and a full-width text button with the confirm
 * id. The ids are fields so that sibling views can be positioned relative to each other, and the
 * public ones can be read by other code through the companion instance.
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

class UIActRegisterComplete : AnkoComponent<Any> {

    init {
        // Each construction overwrites the shared reference. Reading instance before any object is
        // built throws IllegalStateException, because of Delegates.notNull.
        instance = this
    }

    companion object {
        var instance: UIActRegisterComplete by Delegates.notNull()
    }

    val id_action_bar = R.id.actionBar
    private val id_register_success = R.id.registerSuccess
    val id_confirm = R.id.btnConfirm

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {

            //action bar
            val actionBar = UICommonViews.actionBar(context)
            // The id has to be set so that the content layout's below(id_action_bar) rule can find
            // this view.
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            //main content
            relativeLayout {
                backgroundColor = Color.WHITE

                //success img
                imageView {
                    id = id_register_success
                    backgroundDrawable = this.resources.getDrawable(R.mipmap.ic_register_success)
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(80)
                    centerHorizontally()
                }

                //confirm button
                textView {
                    id = id_confirm
                    text = resources.getString(R.string.register_success)
                    textColor = Color.WHITE
                    backgroundDrawable = this.resources.getDrawable(R.drawable.btn_main_color_selector)
                    gravity = Gravity.CENTER
                    textSize = 16f
                }.lparams(width = matchParent, height = dip(42)) {
                    // This anchors to the image id set above, so the button's 80dp top margin is
                    // measured from the bottom of the image.
                    below(id_register_success)
                    topMargin = dip(80)
                    // The 44dp side margins inset the match_parent width, so the button spans the
                    // screen width minus 88dp.
                    leftMargin = dip(44);rightMargin = dip(44)
                    centerHorizontally()
                }

            }.lparams(matchParent, matchParent) {
                // Without this rule, the content area would be placed at the parent's top and
                // overlap the action bar.
                below(id_action_bar)
            }
        }
    }
}
