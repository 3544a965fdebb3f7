/*
 * Shows one card per CropsPeriodManage record with its irrigation time, method name, area, amount
 * and duration. Taps on a card's delete area go to an optional listener along with the card's
 * position.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpCropPeriodIrrigationManagement
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodManage

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter

class CropPeriodIrrigationManagementAdapter(private val context: Context, list: ArrayList<CropsPeriodManage>)
    : BaseRecyclerAdapter<CropsPeriodManage>(list) {
    override fun initView(): View
            = UIAdpCropPeriodIrrigationManagement().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: CropsPeriodManage?, position: Int) {
        holder.view.run {
            // useTime is shown as stored, without date formatting.
            find<TextView>(UIAdpCropPeriodIrrigationManagement.instance.id_irrigation_time).text =
                    "灌溉时间：${bean?.useTime}"
            find<TextView>(UIAdpCropPeriodIrrigationManagement.instance.id_irrigation_method).text =
                    "灌溉方式：${bean?.meamsName}"
            // The unit text follows the value, so a null area reads "null" followed by the unit.
            find<TextView>(UIAdpCropPeriodIrrigationManagement.instance.id_irrigation_area).text =
                    "灌溉面积：${bean?.area}亩"
            find<TextView>(UIAdpCropPeriodIrrigationManagement.instance.id_irrigation_amount).text =
                    "灌溉量：${bean?.dosage}吨/亩"
            find<TextView>(UIAdpCropPeriodIrrigationManagement.instance.id_irrigation_duration).text =
                    "灌溉时长：${bean?.lengthTime}"

            find<LinearLayout>(UIAdpCropPeriodIrrigationManagement.instance.id_delete)
                    .setOnClickListener {
                        // The position is the one captured at bind time; with no listener set, the
                        // tap is ignored.
                        onDeleteClickListener?.delete(position)
                    }
        }
    }

    interface OnDeleteClickListener {
        fun delete(position: Int)
    }

    /**
     * The caller sets this after building the adapter; while it is null, delete taps have no
     * effect.
     */
    var onDeleteClickListener : OnDeleteClickListener?= null
}
