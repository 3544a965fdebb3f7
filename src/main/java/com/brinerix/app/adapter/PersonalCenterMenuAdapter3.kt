/*
 * Renders a menu entry as a single TextView in rows from UIAdpPersonalCenterMenu3. The view shows
 * the title, with the entry's icon as a compound drawable on its left and a fixed arrow drawable
 * on its right.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpPersonalCenterMenu3
import com.brinerix.app.model.MenuModel

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext

class PersonalCenterMenuAdapter3(private val context: Context, menus: ArrayList<MenuModel>) :
    BaseRecyclerAdapter<MenuModel>(menus) {

    override fun initView(): View {
        return UIAdpPersonalCenterMenu3().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: MenuModel?, position: Int) {
        val title = holder.view.findViewById<View>(UIAdpPersonalCenterMenu3.instance.id_title) as TextView
        title.text = bean?.title

        val drawableLeft = bean?.icon
        // setCompoundDrawables uses the bounds already set on each drawable, so each one is
        // bounded to its minimum size first. A null icon skips this step and leaves the left slot
        // empty.
        drawableLeft?.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)

        // The arrow drawable is loaded again on every bind instead of being shared between rows.
        val drawableRight = context.resources.getDrawable(R.mipmap.ic_arrow_right)
        drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)

        title.setCompoundDrawables(drawableLeft, null, drawableRight, null)
        // The padding value is in pixels and sits between the text and each drawable.
        title.compoundDrawablePadding = 10
    }
}
