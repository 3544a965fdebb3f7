/*
 * Builds one list row with Anko's DSL: a white 46dp bar holding an icon and two text views on the
 * left, a label with an arrow on the right, and a delete area just left of that label, followed by
 * a thin divider line. Each construction also stores itself in the companion's instance. The id
 * fields let code holding the built view find its children. createView only assembles the views,
 * so the name and period texts start out empty.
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
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIAdpCropPeriodManagementParent: AnkoComponent<Any> {
    companion object {
        /**
         * Reassigned in init on each construction, so it refers to the most recently created
         * component. Reading it before any component exists throws IllegalStateException from
         * Delegates.notNull.
         */
        var instance : UIAdpCropPeriodManagementParent by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * These resource ids are set on child views in createView, so findViewById with them on the
     * returned view reaches the name, icon, period, expand and delete views.
     */
    val id_name = R.id.cropPeriodManagementParentName
    val id_icon = R.id.cropPeriodManagementParentIcon
    val id_period = R.id.cropPeriodManagementParentPeriod
    val id_expand = R.id.cropPeriodManagementParentExpand
    val id_delete = R.id.cropPeriodManagementParentDelete

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui){
            verticalLayout {
                relativeLayout {
                    backgroundColor = Color.WHITE
                    // Groups the icon, name and period horizontally and pins the group to the left
                    // edge, vertically centred in the row.
                    linearLayout {
                        imageView {
                            id = id_icon
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_done)

                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            leftMargin = dip(10)
                        }

                        textView {
                            id = id_name
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            leftMargin = dip(14)
                        }

                        textView {
                            id = id_period
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            leftMargin = dip(14)
                        }
                    }.lparams{
                        width = wrapContent
                        height = wrapContent
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }

                    // Pinned to the right edge with matchParent height, so the whole row height
                    // belongs to this view and its content is centred by gravity.
                    textView {
                        id = id_expand
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        textColor = resources.getColor(R.color.grey_hint)
                        textSize = 14f
                        text = "展开"
                        // setCompoundDrawables draws nothing unless bounds are set, so the arrow
                        // is sized to its minimum width and height before it is placed to the
                        // right of the text.
                        val mDrawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                        mDrawable.setBounds(0, 0, mDrawable.minimumWidth, mDrawable.minimumHeight)
                        setCompoundDrawables(null, null, mDrawable, null)
                        compoundDrawablePadding = dip(12)
                    }.lparams{
                        width = wrapContent
                        height = matchParent
                        rightMargin = dip(10)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        addRule(RelativeLayout.CENTER_VERTICAL)

                    }

                    // Positioned by id to the left of the expand view, so that view must keep its
                    // id for the LEFT_OF rule to resolve. The delete icon sits at the end of this
                    // 60dp area.
                    linearLayout {
                        id = id_delete
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        imageView {
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                        }
                    }.lparams {
                        width = dip(60)
                        height = matchParent
                        rightMargin = dip(14)
                        addRule(RelativeLayout.LEFT_OF,id_expand)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }
                }.lparams {
                    width = matchParent
                    // Fixed row height, so the children that use matchParent height fill these
                    // 46dp.
                    height = dip(46)
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }

                view {
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams{
                    width = matchParent
                    // dip truncates the scaled value to whole pixels, so at density 3.0 this is
                    // 0.4 × 3.0 = 1.2, giving a 1 pixel line.
                    height = dip(0.4f)
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }
            }
        }
    }
}
