/*
 * Builds the layout of a text-only menu item: one 15sp grey title centered inside a full-width
 * column. The title's resource id is exposed through id_title, and each new instance is kept in
 * the companion field.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Adapter布局UI
 */
class UIAdpPersonalCenterMenu2 : AnkoComponent<Any> {
    /**
     * Overwritten by each new instance; reading it before any construction throws
     * IllegalStateException.
     */
    companion object {
        var instance: UIAdpPersonalCenterMenu2 by Delegates.notNull()
    }

    init {
        instance = this
    }


    val id_title = R.id.personalCenterMenuTitle2


    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        relativeLayout {
            verticalLayout {
                // Centers the wrap-content title horizontally within the matchParent column.
                gravity = Gravity.CENTER
                textView{
                    id = id_title
                    textSize = 15f
                    textColor = resources.getColor(R.color.grey_main)
                    padding = dip(5)
                }.lparams(width = wrapContent,height = wrapContent)
            }.lparams(width = matchParent,height = wrapContent)
        }
    }



}
