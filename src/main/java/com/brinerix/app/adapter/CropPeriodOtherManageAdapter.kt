/*
 * Binds each farm-work record in BaseRecyclerAdapter's list into a row built by
 * UIAdpCropPeriodOtherManage. The row shows time, matters, details, weather and temperature, each
 * after a Chinese label, and a missing value shows as empty. A tap on the row's delete area
 * reports the bound position to a listener set by the caller.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpCropPeriodOtherManage
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodManage

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.util.Util

/**
 * Lists the other farm work of a crop period. Only deletion is handed out, by row index.
 */
class CropPeriodOtherManageAdapter(private val context: Context, list: ArrayList<CropsPeriodManage>)
    : BaseRecyclerAdapter<CropsPeriodManage>(list) {

    /**
     * Null until set, so delete taps do nothing before then.
     */
    private var onDeleteClickListener: OnDeleteClickListener? = null

    override fun initView(): View = UIAdpCropPeriodOtherManage().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: CropsPeriodManage?, position: Int) {
        holder.view.run {
            find<TextView>(UIAdpCropPeriodOtherManage.instance.id_farming_time).text =
                    "农事操作时间：${Util.toDateOnly(bean?.useTime ?: "")}"
            find<TextView>(UIAdpCropPeriodOtherManage.instance.id_farming_matters).text = "农事操作事项：${bean?.matters ?: ""}"
            find<TextView>(UIAdpCropPeriodOtherManage.instance.id_farming_details).text = "农事操作详情：${bean?.details ?: ""}"
            find<TextView>(UIAdpCropPeriodOtherManage.instance.id_weather).text = "天气：${bean?.weather ?: ""}"
            // The ℃ sign is added even when the temperature is missing, which gives "气温：℃".
            find<TextView>(UIAdpCropPeriodOtherManage.instance.id_temperature).text = "气温：${bean?.temperature ?: ""}℃"
            find<LinearLayout>(UIAdpCropPeriodOtherManage.instance.id_delete).setOnClickListener {
                // The position is captured at bind time and stays as bound until the row is bound
                // again.
                onDeleteClickListener?.delete(position)
            }
        }
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        onDeleteClickListener = listener
    }

    interface OnDeleteClickListener {
        fun delete(position: Int)
    }
}
