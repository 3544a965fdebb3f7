/*
 * Builds in code, with Anko, one item of a personal-center menu grid: an icon above a small grey
 * caption, and a small white badge text pinned to the item's top-right corner. Each constructor
 * call stores the new object in the companion field. The id fields hold the resource ids that
 * createView assigns to the icon, caption and badge.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Adapter布局UI
 */
class UIAdpPersonalCenterMenu : AnkoComponent<Any> {

    /**
     * Holds the most recently built instance, since each construction overwrites it; reading it
     * before any construction throws IllegalStateException.
     */
    companion object {
        var instance: UIAdpPersonalCenterMenu by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * The same ids are set on the views in createView, so code holding the built view can look up
     * the title, icon and badge by id.
     */
    val id_title = R.id.personalCenterMenuTitle
    val id_icon = R.id.personalCenterMenuIcon
    val id_mark = R.id.personalCenterMenuMark

    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        relativeLayout {
            relativeLayout{
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    imageView {
                        id = id_icon
                    }.lparams(width = wrapContent,height = wrapContent)
                    textView{
                        id = id_title;textSize = 12f
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams{topMargin = dip(3)}
                }.lparams(width = matchParent,height = wrapContent)

                // The badge is added after the vertical column, so the RelativeLayout draws it on
                // top of the icon wherever they overlap at the top-right.
                textView {
                    id = id_mark
                    textColor = Color.WHITE
                    textSize = 10f
                    backgroundDrawable = resources.getDrawable(R.drawable.bg_mark)
                    gravity = Gravity.CENTER
                }.lparams(width = wrapContent,height = wrapContent){
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }

            }.lparams(width = matchParent,height = wrapContent){
                // These margins sit on the inner layout, so the outer relativeLayout wraps them as
                // extra space above and below the item.
                topMargin = dip(8);bottomMargin = dip(10)
            }
        }
    }


}
