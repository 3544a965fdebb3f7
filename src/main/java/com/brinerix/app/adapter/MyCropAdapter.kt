/*
 * Lists the user's crops, with each row showing the crop name, a one-line planting summary and the
 * planting location. Each row also has three controls that this class does not handle itself. On a
 * tap, a control passes its row position and an action code (HISTORY, DELETE or MANAGE) to
 * whatever is assigned to onItemsClickListener.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpMyCrop
import com.brinerix.app.model.agricultural.cropManagement.MyCrops

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.util.Util

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class MyCropAdapter(var context: Context, crops:ArrayList<MyCrops>):BaseRecyclerAdapter<MyCrops>(crops){

    /**
     * Action codes sent to OnItemsClickListener.onClick are 0 for history, 1 for delete and 2 for
     * manage. HISTORY has a private setter, so other code can read it but not change it.
     */
    var HISTORY=0
        private set
    val DELETE =1
    val MANAGE=2
    override fun initView(): View {
        return UIAdpMyCrop().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: MyCrops?, position: Int) {
        val itemCropName=holder.view.find<TextView>(UIAdpMyCrop.instance.id_crop_name)
        itemCropName.text="我的"+bean?.cropName
        val itemCropInfo=holder.view.find<TextView>(UIAdpMyCrop.instance.id_crop_info)
        // Joins the fields with fixed separators; for example, an area of 5 puts "  5亩  " between
        // the date and the mode name. A null plantTime is passed on as an empty string.
        itemCropInfo.text="种植时间 "+Util.toDateOnly(bean?.plantTime?:"")+"  "+bean?.plantingArea+"亩  "+bean?.plantModeName+"  "+bean?.objectiveName
        val itemCropPlantingLocation=holder.view.find<TextView>(UIAdpMyCrop.instance.id_crop_planting_location)
        itemCropPlantingLocation.text="${bean?.plantingRegion} ${bean?.plantAddress}"

        //全部病情记录查询
        val itemHistory=holder.view.find<TextView>(UIAdpMyCrop.instance.id_history_of_crop)
        itemHistory.setOnClickListener{
            // The listener is read when the tap happens, not when the row is bound, so assigning
            // it later still delivers clicks. While it is null, taps do nothing. The position
            // passed is the one captured during this bind.
            onItemsClickListener?.onClick(position,HISTORY)
        }
        //我的作物删除
        val itemDelete=holder.view.find<RelativeLayout>(UIAdpMyCrop.instance.id_delete)
        itemDelete.setOnClickListener{
            onItemsClickListener?.onClick(position,DELETE)
        }
        //作物管理
        val itemManage=holder.view.find<TextView>(UIAdpMyCrop.instance.id_manage)
        itemManage.setOnClickListener{
            onItemsClickListener?.onClick(position,MANAGE)
        }
    }

    var onItemsClickListener:OnItemsClickListener?=null

    interface OnItemsClickListener{

        /**
         * The action argument is HISTORY, DELETE or MANAGE, telling the receiver which control was
         * tapped in row position.
         */
        fun onClick(position: Int, action:Int)
    }
}
