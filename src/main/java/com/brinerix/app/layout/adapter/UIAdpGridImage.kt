/*
 * Builds one grid cell with the Anko DSL. A RelativeLayout holds a 76dp centre-cropped picture set
 * 8dp in from the top and right, and a delete icon pinned to the top-right corner over the
 * picture's corner. Every construction records itself in instance, which lets adapters, Java ones
 * included, read the ids.
 */
package com.brinerix.app.layout.adapter

import android.view.View
import android.widget.ImageView

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

/**
 * One cell of the picture grid: the picture (or the add button) with a delete icon on its corner.
 */
class UIAdpGridImage : AnkoComponent<Any> {
    companion object {
        /**
         * The most recently created component; reading it before any exists throws
         * IllegalStateException.
         */
        var instance: UIAdpGridImage by Delegates.notNull()
    }

    init {
        // Set during construction, so instance is readable right after the first UIAdpGridImage().
        instance = this
    }

    /**
     * Fixed resource ids, so every instance returns the same values.
     */
    val id_image = R.id.gridImage
    val id_delete = R.id.gridImageDelete

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            imageView {
                id = id_image
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(dip(76), dip(76)) {
                // These margins leave room for the delete icon to sit past the picture's corner.
                topMargin = dip(8)
                rightMargin = dip(8)
            }
            // Declared after the picture, so the RelativeLayout draws it on top.
            imageView {
                id = id_delete
                backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
            }.lparams(wrapContent, wrapContent) {
                alignParentTop()
                alignParentRight()
            }
        }
    }
}
