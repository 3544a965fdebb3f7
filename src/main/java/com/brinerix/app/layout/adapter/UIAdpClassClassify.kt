/*
 * Builds, with the Anko DSL, the view for one classify entry: a vertical layout that holds a white
 * relative layout, whose only child is a horizontally centred grey text view with the id in
 * id_name. Each construction stores the new object in the companion's instance, so reads of
 * instance return the latest one built.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpClassClassify : AnkoComponent<Any> {
    init {
        // Every construction replaces the shared instance, so the most recently created component
        // wins.
        instance = this
    }
    companion object {
       /**
        * Delegates.notNull makes any read of instance throw IllegalStateException until at least
        * one UIAdpClassClassify has been constructed.
        */
       var instance: UIAdpClassClassify by Delegates.notNull()
    }
    
    val id_icon = R.id.classClassifyIcon
    val id_name = R.id.classClassifyName
    
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            relativeLayout{
                backgroundColor = Color.WHITE
                textView{
                    id = id_name
                    textSize = 14f
                    // Centring is horizontal only, and the 2 dp side padding keeps long names from
                    // touching the block's edges.
                    gravity = Gravity.CENTER_HORIZONTAL
                    textColor = context.resources.getColor(R.color.grey_main)
                    topPadding = dip(5)
                    bottomPadding = dip(5)
                    leftPadding = dip(2)
                    rightPadding = dip(2)
                }.lparams(width= matchParent,height = wrapContent){
                    topMargin = dip(5)
                }
            }.lparams(width = matchParent,height = matchParent){
                // The 20 dp bottom margin spaces stacked entries apart, and the 8 dp side margins
                // inset the white block from the parent's edges.
                bottomMargin = dip(20)
                leftMargin = dip(8)
                rightMargin = dip(8)
            }
        }
    }
}
