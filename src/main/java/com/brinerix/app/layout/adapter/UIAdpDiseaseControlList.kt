/*
 * Builds one row of a disease-control list as an Anko view tree: a 60dp delete-icon strip pinned
 * top-right, laid over four small grey text fields in two rows of two. The component only creates
 * views and never fills them. Its public id fields let holders of the row find each child, and the
 * companion keeps the latest instance.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpDiseaseControlList: AnkoComponent<Any>{
    companion object {
        /**
         * Points to the most recently constructed component, since init overwrites it each time;
         * reading it before any construction throws IllegalStateException through
         * Delegates.notNull.
         */
        var instance: UIAdpDiseaseControlList by Delegates.notNull()
    }
    init {
        instance = this
    }
    /**
     * These are the ids set on the children below, so code holding the created row can look the
     * children up by them.
     */
    val id_name = R.id.diseaseControlListName
    val id_delete = R.id.diseaseControlListDelete
    val id_method = R.id.diseaseControlListMethod
    val id_count = R.id.diseaseControlListCount
    val id_additional = R.id.diseaseControlListAdditional
    override fun createView(ui: AnkoContext<Any>): View = with(ui)
    {
        relativeLayout {
            relativeLayout {
                //删除按钮
                linearLayout {
                    // Combining END with CENTER_VERTICAL puts the icon at the right edge of the
                    // strip, centered over its full height.
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    id = id_delete
                    imageView {
                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
                    }.lparams(width=wrapContent,height=wrapContent){}
                }.lparams(width= dip(60),height=matchParent){
                    rightMargin = dip(6)
                    // With top and right alignment and matchParent height, the strip runs the full
                    // height of the inner layout along its right side.
                    alignParentTop()
                    alignParentRight()
                }
                //输入内容
                verticalLayout {
                    //名字和施药方式
                    linearLayout {
                        textView {
                            id = id_name
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(width = matchParent,height = wrapContent){weight=1f}
                        textView {
                            id = id_method
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(width = matchParent,height = wrapContent){weight=1f}
                    }.lparams(width= matchParent,height = wrapContent)
                    linearLayout {
                        textView {
                            id = id_count
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(width = matchParent,height = wrapContent){weight=1f}
                        textView {
                            id = id_additional
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(width = matchParent,height = wrapContent){weight=1f}
                    }.lparams(width= matchParent,height = wrapContent)
                }.lparams(width= matchParent,height = matchParent)
            }.lparams(width= matchParent,height = wrapContent){
                // The 6dp margins above and below space consecutive rows apart.
                topMargin=dip(6)
                bottomMargin=dip(6)
            }
        }
    }
}
