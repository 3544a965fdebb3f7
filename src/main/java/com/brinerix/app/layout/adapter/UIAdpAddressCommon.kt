/*
 * Builds a single-line list row with Anko: a full-width row holding one text view, whose id is
 * kept in id_name so callers can find that text view after createView has inflated it.
 */
package com.brinerix.app.layout.adapter

import android.view.View
import android.widget.RelativeLayout

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class UIAdpAddressCommon : AnkoComponent<Any> {
    init {
        // Every new object replaces the shared instance; reading instance before any object exists
        // throws IllegalStateException.
        instance = this
    }

    val id_name = R.id.addressName

    override fun createView(ui: AnkoContext<Any>): View {
        return ui.relativeLayout {
            // The row is a fixed 46dp high, and the label is centred vertically with a 14dp left
            // inset.
            relativeLayout {
                textView {
                    id = id_name
                    textSize = 16f
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    leftMargin = dip(14)
                }
            }.lparams(width = matchParent, height = dip(46)) {
            }
        }
    }

    companion object {
        var instance : UIAdpAddressCommon by Delegates.notNull()
    }
}
