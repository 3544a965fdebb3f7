/*
 * Builds one list row view with Anko's layout DSL: a white block holding a horizontal line with a
 * name label on the left and a "管理" label with a right arrow, followed by a thin divider. Each
 * constructed instance stores itself in the companion's shared reference. The two id fields expose
 * the label ids, so code holding the view returned by createView can look up both labels.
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
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIAdpCropPeriodManagementChild : AnkoComponent<Any> {
    companion object {
        /**
         * Reading this before any instance has been constructed throws IllegalStateException,
         * because Delegates.notNull has no value yet.
         */
        var instance: UIAdpCropPeriodManagementChild by Delegates.notNull()
    }

    init {
        // Each construction overwrites the shared reference, so only the most recently created
        // component is reachable through it.
        instance = this
    }

    val id_name: Int = R.id.cropPeriodManagementName
    val id_management = R.id.cropPeriodManagement

    override fun createView(ui: AnkoContext<Any>): View {
        return ui.apply {
            verticalLayout {

                verticalLayout {
                    backgroundColor = Color.WHITE

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        textView {
                            id = id_name
                            textSize = 14F
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            // START and CENTER_VERTICAL use separate bits, so adding them gives
                            // the same flags as a bitwise or.
                            gravity = Gravity.START + Gravity.CENTER_VERTICAL
                            leftMargin = dip(14)
                        }

                        textView {
                            id = id_management
                            gravity = Gravity.END + Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_hint)
                            text = "管理"
                            textSize = 14f

                            val drawable =
                                context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                            // setCompoundDrawables draws the drawable with the bounds it already
                            // has, so bounds are set here to the drawable's minimum size.
                            drawable.setBounds(
                                0,
                                0,
                                drawable.minimumWidth,
                                drawable.minimumHeight
                            )
                            setCompoundDrawables(null, null, drawable, null)
                            compoundDrawablePadding = dip(12)
                        }.lparams {
                            // Match-parent width makes this label span the rest of the row after
                            // the name label. Its END gravity then pushes the text and arrow to
                            // the right edge.
                            width = matchParent
                            height = dip(40)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                            gravity = Gravity.START + Gravity.CENTER_VERTICAL
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(42)
                    }

                    view {
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams {
                        width = matchParent
                        height = dip(0.4f)
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }
            }
        }.view
    }
}
