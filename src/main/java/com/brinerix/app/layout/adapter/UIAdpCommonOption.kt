/*
 * Builds a single option row with Anko: an icon followed by a title, vertically centred in a
 * padded horizontal strip that fills the parent's width. The id fields expose both views, and the
 * companion holds the latest constructed instance.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class UIAdpCommonOption : AnkoComponent<Any> {

    init {
        instance = this
    }

    companion object {
        /**
         * Reading this before any construction throws, because of Delegates.notNull.
         */
        var instance : UIAdpCommonOption by Delegates.notNull()
    }


    val id_title = R.id.commonOptionTitle
    val id_icon  = R.id.commonOptionIcon

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {

            linearLayout {
                // Centres icon and title against each other when their heights differ.
                gravity = Gravity.CENTER_VERTICAL
                padding = dip(5)

                imageView {
                    id = id_icon
                }.lparams(wrapContent, wrapContent){
                }

                textView {
                    id = id_title
                    textSize = 14f
                    textColor = resources.getColor( R.color.grey_hint)
                }.lparams(wrapContent, wrapContent){
                    // Leaves a 10 dp gap between icon and title.
                    leftMargin = dip(10)
                }
            }.lparams(matchParent, wrapContent)


        }

    }


}
