/*
 * Builds one list row with Anko, made of two text views side by side that carry fixed resource ids
 * so an adapter can find and fill them. Every construction stores the new component in the
 * companion's instance and overwrites any earlier one. Reading instance before the first
 * construction throws, because it is backed by Delegates.notNull.
 */
package com.brinerix.app.layout.adapter

import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class UIAdpCropFertilizerInfo : AnkoComponent<Any> {
    companion object {
        var instance: UIAdpCropFertilizerInfo by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * Both ids are exposed so that callers can look up the same views that createView tags with
     * them.
     */
    val id_name = R.id.cropFertilizerName
    val id_amount = R.id.cropFertilizerAmount

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            linearLayout {
                textView {
                    id = id_name
                    textSize = 14f
                    textColor = resources.getColor(R.color.colorAccent)
                }.lparams(matchParent, wrapContent) {
                    // Equal weights of 1 on both views split the row width evenly between the name
                    // and the amount.
                    weight = 1f
                    rightMargin = dip(10)
                }

                textView {
                    id = id_amount
                    textSize = 14f
                    textColor = resources.getColor(R.color.colorAccent)
                }.lparams(matchParent, wrapContent) {
                    weight = 1f
                    leftMargin = dip(10)
                }
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(2)
                bottomMargin = dip(2)
                leftMargin = dip(6)
                rightMargin = dip(6)
            }
        }
    }
}
