/*
 * Shows a multiple-choice list of SettleInDetail options, each a name beside a circle icon. A row
 * is drawn as selected when its position is a key of selectData, so any number of rows can be
 * selected at once.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpCommonOption
import com.brinerix.app.model.user.SettleInDetail
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable

/**
 * <p/>
 * 多选，圆圈选中变
 */
class CommonOptionAdapter3(private val context: Context, options: ArrayList<SettleInDetail>) : BaseRecyclerAdapter<SettleInDetail>(options) {

    /**
     * Keys are the positions of selected rows; convert reads only the keys, so a key mapped to
     * null still counts as selected. Changing the map redraws nothing until rows are bound again.
     */
    val selectData=HashMap<Int,String?>()

    override fun initView(): View = UIAdpCommonOption().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: SettleInDetail?, position: Int) {
        val con=holder.view
        val icon=con.findViewById<ImageView>(UIAdpCommonOption.instance.id_icon)
        val title=con.findViewById<TextView>(UIAdpCommonOption.instance.id_title)
        title.text=bean?.fName
        if(selectData.containsKey(position)) icon.backgroundDrawable= context.resources.getDrawable(R.mipmap.ic_selected)
        else icon.backgroundDrawable= context.resources.getDrawable(R.mipmap.ic_unselect)
    }
}
