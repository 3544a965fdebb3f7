/*
 * Builds one row view: a full-width horizontal strip holding a single padded, centered label with
 * a green background drawable, spaced 3dp from its neighbours. The label carries the id in
 * id_name, and each construction stores itself in the companion instance.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

class UIAdpCropSelect : AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if read before any component is
         * constructed; each construction overwrites it, so it refers to the most recently created
         * one.
         */
        var instance:UIAdpCropSelect by Delegates.notNull()
    }

    init{
        instance = this
    }

    /**
     * Code holding the built view can find the label through this id.
     */
    val id_name = R.id.cropSelectName

    /**
     * with(ui) makes the AnkoContext the receiver, so relativeLayout attaches to it and dip and
     * resources resolve against its context.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        relativeLayout {
            linearLayout {
                textView {
                    id = id_name
                    textSize = 13f
                    gravity = Gravity.CENTER
                    textColor = resources.getColor(R.color.colorPrimary)
                    topPadding = dip(3)
                    bottomPadding = dip(3)
                    leftPadding = dip(8)
                    rightPadding = dip(8)
                    backgroundDrawable = resources.getDrawable(R.drawable.bg_green3)
                }.lparams(wrapContent,wrapContent)
            }.lparams(matchParent, wrapContent) {
                // These margins give 3dp of space above and below the strip.
                topMargin = dip(3)
                bottomMargin = dip(3)
            }
        }
    }
}
