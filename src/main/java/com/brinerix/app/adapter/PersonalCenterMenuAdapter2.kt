/*
 * Shows each menu entry as a title-only row built by UIAdpPersonalCenterMenu2. The base adapter
 * creates rows through initView and fills them through convert, and the model's icon and mark are
 * not used here.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpPersonalCenterMenu2
import com.brinerix.app.model.MenuModel

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext

class PersonalCenterMenuAdapter2(private val context: Context, menus: ArrayList<MenuModel>) :
    BaseRecyclerAdapter<MenuModel>(menus) {

    override fun initView(): View {
        return UIAdpPersonalCenterMenu2().createView(AnkoContext.create(context, this))
    }

    /**
     * A null bean sets the title text to null.
     */
    override fun convert(holder: ViewHolder, bean: MenuModel?, position: Int) {
        (holder.view.findViewById<View>(UIAdpPersonalCenterMenu2.instance.id_title) as TextView).text =
            bean?.title
    }
}
