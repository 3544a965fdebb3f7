/*
 * Builds one list row with the Anko DSL and returns it as a vertical layout. The row is a white
 * 46dp relative layout with a name label pinned left, an expand label with a right arrow pinned
 * right, and a 60dp delete area holding an icon, placed just left of the expand label; a thin
 * divider follows. The three id fields let whoever inflates this find the name text, expand label
 * and delete area in the returned view. Each construction also stores the object in the
 * companion's instance.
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
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIAdpDiseaseAllAddPestivideParent : AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull makes a read before any object has been constructed throw
         * IllegalStateException; each later construction overwrites the stored reference.
         */
        var instance: UIAdpDiseaseAllAddPestivideParent by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * These are resource constants, so every instance hands out the same ids, and createView
     * assigns them to the matching children.
     */
    val id_name = R.id.diseaseAllAddPestivideParentName
    val id_expand = R.id.diseaseAllAddPestivideParentExpand
    val id_delete = R.id.diseaseAllAddPestivideParentDelete

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            verticalLayout {

                relativeLayout {

                    backgroundColor = Color.WHITE

                    // The name label sits inside its own wrapping linear layout, so its 6dp
                    // leftMargin applies within that box while the box itself is anchored left and
                    // centred vertically.
                    linearLayout {
                        textView {
                            id = id_name
                            textSize = 14f
                            setTextColor(resources.getColor(R.color.grey_main))
                        }.lparams { leftMargin = dip(6) }
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }

                    textView {
                        id = id_expand
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        setTextColor(resources.getColor(R.color.grey_hint))
                        textSize = 14f
                        text = "展开"

                        // setCompoundDrawables draws the drawable at its current bounds, which
                        // start empty, so setBounds to the intrinsic minimum size must come first
                        // or the arrow would have no size.
                        context.resources.getDrawable(R.mipmap.ic_small_arrow_right).apply {
                            setBounds(0, 0, minimumWidth, minimumHeight)
                            setCompoundDrawables(null, null, this, null)
                        }

                        compoundDrawablePadding = dip(12)
                    }.lparams {
                        width = wrapContent
                        height = matchParent
                        rightMargin = dip(10)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }

                    // The LEFT_OF rule below points at id_expand, which the expand label received
                    // above, so the delete area always lays out directly beside it.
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
                        // At 60dp wide with END gravity, the icon hugs the right edge of this
                        // area, 6dp from the expand label.
                        width = dip(60)
                        height = matchParent
                        rightMargin = dip(6)
                        addRule(RelativeLayout.LEFT_OF, id_expand)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }
                }.lparams {
                    width = matchParent
                    // The row height is fixed, so matchParent heights of the expand label and
                    // delete area resolve to 46dp.
                    height = dip(46)
                    leftMargin = dip(6)
                    rightMargin = dip(6)
                }

                view {
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams {
                    width = matchParent
                    // Anko's dip truncates the scaled value to an integer: at density 3.0 this is
                    // 1 pixel, at density 2.0 it is 0.
                    height = dip(0.4f)
                    leftMargin = dip(6)
                    rightMargin = dip(6)
                }

            }
        }
    }
}
