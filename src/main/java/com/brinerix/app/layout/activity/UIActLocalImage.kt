/*
 * Builds a screen with Anko: the shared action bar from UICommonViews across the top and a 300dp
 * square ImageView centered in the parent. Each construction stores the new object in the
 * companion's instance, which is how other code reaches the two ids.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout

class UIActLocalImage:AnkoComponent<Context> {
    companion object {
        var instance:UIActLocalImage by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_action_bar = R.id.actionBar
    val id_image_view = R.id.LocalImageView

    override fun createView(ui: AnkoContext<Context>):View =ui.run {
        relativeLayout {
            val actionBarLayout = UICommonViews.actionBar(context)
            actionBarLayout.id = id_action_bar

            // The action bar is created outside the DSL, so it has to be attached by hand,
            // spanning the full width at its own height.
            addView(actionBarLayout, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            imageView {
                id = id_image_view

                // No rule places the image below the action bar, so it is centered within the
                // whole RelativeLayout, and its 20dp side margins apply inside that parent.
                layoutParams = RelativeLayout.LayoutParams(context.dip(300), context.dip(300))
                        .apply {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                            rightMargin = context.dip(20)
                            leftMargin = context.dip(20)
                        }
            }
        }
    }

}
