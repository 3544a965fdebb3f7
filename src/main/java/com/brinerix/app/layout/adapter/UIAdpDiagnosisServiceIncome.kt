/*
 * Builds one list row in code with Anko: a round avatar, a name and an income figure. It exposes
 * the ids of those three views so an adapter can look them up in the returned view and fill them.
 * createView nests a RelativeLayout inside a vertical layout. The avatar is pinned to the left
 * edge, the name sits to its right, and the income is pinned to the right edge, all centred
 * vertically. Each construction stores itself in the companion's instance, so that field holds the
 * most recently created component and throws if read before any is made.
 */
package com.brinerix.app.layout.adapter

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import com.brinerix.app.R
import kotlin.properties.Delegates
import notL.widgets.library.refreshlayout.header.progresslayout.CircleImageView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpDiagnosisServiceIncome: AnkoComponent<Any> {
    companion object { var instance: UIAdpDiagnosisServiceIncome by Delegates.notNull() }
    init { instance = this }

    val id_avatar: Int = R.id.diagnosisServiceIncomeAvatar
    val id_name: Int = R.id.diagnosisServiceIncomeName
    val id_income: Int = R.id.diagnosisServiceIncome

    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui) {
            verticalLayout {
                relativeLayout {
                    circleImageView(ui.ctx) {
                        id = id_avatar
                    }.lparams(width = dip(54), height = dip(54)) { addRule(RelativeLayout.CENTER_VERTICAL); addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
                    textView {
                        id = id_name
                        textSize = 15f
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams { addRule(RelativeLayout.RIGHT_OF, id_avatar); addRule(RelativeLayout.CENTER_VERTICAL); leftMargin = dip(10) }
                    textView {
                        id = id_income
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_hint)
                    }.lparams { addRule(RelativeLayout.ALIGN_PARENT_RIGHT); addRule(RelativeLayout.CENTER_VERTICAL); rightMargin = dip(14) }
                }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(10); bottomMargin = dip(10) }
            }
        }
    }

    // Builds a CircleImageView with the given context and adds it to this view manager
    private inline fun ViewManager.circleImageView(context: Context, init: CircleImageView.() -> Unit): CircleImageView {
        return ankoView({ CircleImageView(context, 0, 0f) }, theme = 0, init = init)
    }
}
