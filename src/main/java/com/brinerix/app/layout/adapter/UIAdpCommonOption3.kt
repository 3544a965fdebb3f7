/*
 * Builds a one-row option layout with Anko's DSL: a relative layout wraps a 5dp-padded linear
 * layout that centres its children vertically, and that holds one 14sp text view with id_title at
 * a fixed 28dp height. Callers find the text view through id_title after createView returns.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import android.view.View
import com.brinerix.app.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import kotlin.properties.Delegates

class UIAdpCommonOption3 : AnkoComponent<Any> {

    init {
        instance = this
    }

    val id_title       = R.id.commonOptionTitle

    override fun createView(ui: AnkoContext<Any>): View {
        with(ui) {
            return relativeLayout {
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    padding              = dip(5)

                    textView {
                        id = id_title
                        textSize = 14f

                        setPadding(
                            dip(8), dip(3), dip(8), dip(3)
                        )
                    }.lparams(wrapContent, dip(28))
                }.lparams(matchParent, wrapContent)
            }
        }
    }

    companion object Companion {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before any
         * UIAdpCommonOption3 is constructed, and each new construction replaces the stored
         * component.
         */
        var instance by Delegates.notNull<UIAdpCommonOption3>()
    }
}
