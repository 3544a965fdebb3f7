/*
 * Builds with Anko the row for one menu entry: a single text view of a fixed 120 by 38 dp, with
 * its text start-aligned, vertically centred and padded 3dp on the left. Creating the component
 * records it in the shared instance.
 */
package com.brinerix.app.layout.adapter

import android.view.Gravity
import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 *
 * UIAdpLeftMenu
 * @Description 首页菜单
 *
 */
class UIAdpLeftMenu :AnkoComponent<Any>{

    init {
        instance = this
    }

    val id_menu =R.id.leftMenu

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            textView {
                id =id_menu
                gravity = Gravity.START or Gravity.CENTER_VERTICAL

                textSize = 14f
                leftPadding = dip(3)

            }.lparams(
                dip(120),
                dip(38)
            )

        }

    }


    companion object {
        /**
         * Holds the last constructed component; reading it before any construction throws.
         */
        var instance : UIAdpLeftMenu by Delegates.notNull()
    }
}
