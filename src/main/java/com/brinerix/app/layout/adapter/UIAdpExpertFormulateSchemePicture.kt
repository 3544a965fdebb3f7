/*
 * Builds with Anko the view for one picture item: a vertical layout around a centred row holding
 * one 150 by 150 dip image view. A caller finds the image view through id_item_image to load a
 * picture into it, and each construction stores the new instance in the companion field.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpExpertFormulateSchemePicture : AnkoComponent<Any> {

    companion object {
        // Most recently created instance
        var instance: UIAdpExpertFormulateSchemePicture by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_item_image = R.id.expertFormulateSchemePicture

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            linearLayout {
                this.gravity = Gravity.CENTER
                imageView {
                    this.id = id_item_image
                    // Scales the whole picture to fit inside the square, keeping its aspect ratio.
                    this.scaleType = ImageView.ScaleType.FIT_CENTER
                }.lparams(dip(150), dip(150))
            }.lparams(wrapContent, wrapContent)
        }
    }
}
