/*
 * Builds a menu row: a 46dp horizontal layout with a name label at the start and a label with
 * fixed text and a right arrow taking the rest of the width, followed by a thin divider. The row
 * and the name label carry the two id fields, so a caller can find them in the returned view. Each
 * construction stores the object in the companion's instance, and reading it before any
 * construction throws.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIAdpDiseaseCommon : AnkoComponent<Any> {

    companion object {
        var instance: UIAdpDiseaseCommon by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_menu = R.id.diseaseCommonMenu
    val id_menu_name = R.id.diseaseCommonMenuName

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {

            verticalLayout {

                linearLayout {
                    // The id goes on the whole row rather than on the arrow label, so a lookup by
                    // id_menu returns the full 46dp row.
                    id = id_menu
                    gravity = Gravity.CENTER_VERTICAL

                    // This label is left without text; only the second label has fixed text.
                    textView {
                        id = id_menu_name
                        textSize = 14f
                        setTextColor(resources.getColor(R.color.grey_main))
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    }

                    // This label has no id, so it can only be reached through its parent row.
                    textView {

                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        setTextColor(resources.getColor(R.color.monsoon))
                        text = "添加"
                        textSize = 14f

                        // The bounds must be set before setCompoundDrawables, because that call
                        // uses the drawable's existing bounds, which start empty.
                        context.resources.getDrawable(R.mipmap.ic_small_arrow_right).apply {
                            setBounds(0, 0, minimumWidth, minimumHeight)
                            setCompoundDrawables(null, null, this, null)
                        }

                        compoundDrawablePadding = dip(12)
                    }.lparams {
                        // With matchParent in a horizontal layout, this label takes all width left
                        // after the name label and its 14dp margin. Its END gravity then pushes
                        // the text and arrow to the far right.
                        width = matchParent
                        height = dip(40)
                        leftMargin = dip(14)
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    }

                }.lparams {
                    width = matchParent
                    height = dip(46)
                    topMargin = dip(8)
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }

                view {
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams {
                    width = matchParent
                    height = dip(0.4f)
                    // The divider margins match the row's 14dp side margins, so the line spans
                    // exactly under the row.
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }

            }
        }
    }
}
