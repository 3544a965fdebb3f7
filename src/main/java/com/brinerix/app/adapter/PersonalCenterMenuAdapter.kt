/*
 * Binds personal-centre menu entries to rows from UIAdpPersonalCenterMenu. Each row shows an icon,
 * drawn as the icon view's background, a title, and an optional badge holding the entry's mark
 * text.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpPersonalCenterMenu
import com.brinerix.app.model.MenuModel

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable

class PersonalCenterMenuAdapter(private val context: Context,menus: ArrayList<MenuModel>) :
    BaseRecyclerAdapter<MenuModel>(menus) {
    override fun initView(): View {
        return UIAdpPersonalCenterMenu().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: MenuModel?, position: Int) {
        holder.view.findViewById<View>(UIAdpPersonalCenterMenu.instance.id_icon).backgroundDrawable = bean?.icon
        (holder.view.findViewById<View>(UIAdpPersonalCenterMenu.instance.id_title) as TextView).text = bean?.title

        val markView = holder.view.findViewById<View>(UIAdpPersonalCenterMenu.instance.id_mark) as TextView

        markView.text = bean?.mark
        // The badge is hidden when mark is null, empty or exactly "0", so a zero count or a null
        // bean shows no badge. Any other string, such as "3", is shown. Text and visibility are
        // both set on every bind, so a recycled row never keeps an earlier mark.
        if (TextUtils.isEmpty(bean?.mark) || bean?.mark == "0") {
            markView.visibility = View.GONE
        } else {
            markView.visibility = View.VISIBLE
        }


    }
}
