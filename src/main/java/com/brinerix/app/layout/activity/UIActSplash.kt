/*
 * Builds the splash screen as a RelativeLayout with one image view that fills the parent. Each
 * construction stores itself in the companion instance.
 */
package com.brinerix.app.layout.activity

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

class UIActSplash : AnkoComponent<Any> {
    init {
        instance = this
    }

    companion object {
        var instance: UIActSplash by Delegates.notNull()
    }

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            imageView {
                // The drawable is set as a background, so it is stretched to the view's full
                // bounds whatever its aspect ratio.
                backgroundDrawable = this.resources.getDrawable(R.mipmap.ic_splash)
            }.lparams(width = matchParent, height = matchParent)
        }
    }
}
