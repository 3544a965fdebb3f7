/*
 * Renders a menu of crop knowledge columns, showing each item's columnName beside a left indicator
 * drawable. The row whose position equals selectPosition gets the indicator and the primary
 * colour; every other row gets the alternate drawable and grey text.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpLeftMenu
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class LeftMenuAdapter(var context: Context, menus:ArrayList<CropAbstractMenu>):BaseRecyclerAdapter<CropAbstractMenu>(menus){

    /**
     * Index of the highlighted row, starting at the first. It is a plain field, so setting it
     * redraws nothing until rows are bound again.
     */
    var selectPosition = 0
    override fun initView(): View {
        return UIAdpLeftMenu().createView(AnkoContext.create(context,this))
    }

    override fun convert(holder: ViewHolder, bean: CropAbstractMenu?, position: Int) {
        val item=holder.view.find<TextView>(UIAdpLeftMenu.instance.id_menu)
        item.text=bean?.columnName

        val drawable:Drawable
        if (selectPosition==position){
            drawable = context.resources.getDrawable(R.mipmap.ic_indicator)
            item.setTextColor(context.resources.getColor(R.color.colorPrimary))
        }else{
            drawable = context.resources.getDrawable(R.mipmap.ic_indicator_null)
            item.setTextColor(context.resources.getColor(R.color.grey_main))
        }
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
        // set to its minimum size first.
        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
        item.setCompoundDrawables(drawable,null,null,null)
        item.compoundDrawablePadding = 14
    }
}
