/*
 * Builds with Anko the view for one list item: a full-width, 42dp tall box whose grey name text is
 * vertically centred 6dp from the left. id_name lets code holding the view find that text, and
 * creating the component records it in the shared instance.
 */
package com.brinerix.app.layout.adapter

import com.brinerix.app.R
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

/**
 *
 * UIAdpMicroelement
 * @Description 微元素适配器的界面
 *
 */
class UIAdpMicroelement :AnkoComponent<Any>{

    init {
        instance = this
    }

    val id_name =R.id.microelementName

    override fun createView(ui: AnkoContext<Any>) = with(ui) {

        relativeLayout {


            relativeLayout {

                textView {
                    id = id_name
                    textSize = 14f
                    textColor = resources.getColor(R.color.grey_main)

                }.lparams {

                    centerVertically()
                    leftMargin = dip(6)

                }

            }.lparams{

                width = matchParent
                // The fixed height keeps every row at 42dp regardless of the text size.
                height = dip(42)

            }
        }

    }



    companion object {
        var instance : UIAdpMicroelement by Delegates.notNull()
    }
}
