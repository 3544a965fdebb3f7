/*
 * Renders a menu of Microelement.MicroelementInfo entries, one text row per entry showing its
 * value. The row at selectPosition is marked with the indicator drawable and primary colour, and
 * all other rows are drawn grey with the alternate drawable.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpLeftMenu
import com.brinerix.app.model.expert.Microelement

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class LeftMenuAdapter2(var context: Context, menus:ArrayList<Microelement.MicroelementInfo>): BaseRecyclerAdapter<Microelement.MicroelementInfo>(menus) {

    /**
     * Highlighted row index, defaulting to the first row. Changing it runs no code here, so rows
     * already on screen keep their look until they are rebound.
     */
    var selectPosition = 0
    override fun initView(): View {
        return UIAdpLeftMenu().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: Microelement.MicroelementInfo?, position: Int) {
        val item = holder.view.find<TextView>(UIAdpLeftMenu.instance.id_menu)
        item.text = bean?.value

        val drawable:Drawable
        if (selectPosition==position){
            drawable = context.resources.getDrawable(R.mipmap.ic_indicator)
            item.setTextColor(context.resources.getColor(R.color.colorPrimary))
        }else{
            drawable = context.resources.getDrawable(R.mipmap.ic_indicator_null)
            item.setTextColor(context.resources.getColor(R.color.grey_main))
        }
        // Bounds must be set before calling setCompoundDrawables, or the drawable has zero size
        // and stays invisible.
        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
        item.setCompoundDrawables(drawable,null,null,null)
        // The padding value is in raw pixels and is not scaled for screen density.
        item.compoundDrawablePadding = 14
    }
}
