/*
 * Builds one popup list row with Anko's DSL: a white vertical layout stacks a 42dp-high grey text
 * row, inset 16dp on each side, above a thin divider. The text view carries id_item so adapter
 * code can find it after createView. Each construction stores itself in the companion's instance,
 * so the most recent component is reachable statically, and reading it before any is built throws.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.brinerix.app.R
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
import kotlin.properties.Delegates

class UIAdpCommonPopup : AnkoComponent<Any> {

    init {
        instance = this
    }

    val id_item       = R.id.commonOptionPopupItem

    override fun createView(ui: AnkoContext<Any>): View {
        with(ui) {
            return verticalLayout {
                backgroundColor = Color.WHITE

                linearLayout {
                    textView {
                        id          = id_item
                        textSize    = 14f
                        // The bitwise or merges both flags, so the text sits at the start edge and
                        // is centred vertically within its 42dp height.
                        gravity     = Gravity.START.or(Gravity.CENTER_VERTICAL)
                        textColor   = resources.getColor(R.color.grey_hint)
                    }.lparams(matchParent, dip(42)) {
                        leftMargin  = dip(16)
                        rightMargin = dip(16)
                    }
                }.lparams(matchParent, wrapContent)

                // This is a full-width divider of height dip(0.4f), which Anko turns into whole
                // pixels by truncating value times density, giving 1px at density 3.0.
                view {
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams(matchParent, dip(0.4f))
            }
        }
    }

    companion object Companion {
        var instance by Delegates.notNull<UIAdpCommonPopup>()
    }
}
