/*
 * Shows one card per CropsPeriodManage record with its fertilizer details and a nested list of
 * that fertilizer's components, built by the private CropFertilizerInfoAdapter. Taps on a card's
 * delete area or component label go to the optional listeners along with the card's position. The
 * caller owns the loading label: setLoading marks one card, and hideLoading clears it and rebinds
 * every card.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.layout.adapter.UIAdpCropFertilizerInfo
import com.brinerix.app.layout.adapter.UIAdpCropPeriodFertilizer
import com.brinerix.app.model.agricultural.cropManagement.CropMedicament
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodManage

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.util.Util

class CropPeriodFertilizerAdapter(private val context: Context, list: ArrayList<CropsPeriodManage>)
    : BaseRecyclerAdapter<CropsPeriodManage>(list) {

    /**
     * Position last passed to setLoading; -1 means no card shows its loading label.
     */
    private var mPosition = -1

    override fun initView(): View = UIAdpCropPeriodFertilizer().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: CropsPeriodManage?, position: Int) {
        holder.view.run {
            find<LinearLayout>(UIAdpCropPeriodFertilizer.instance.id_delete)
                    .setOnClickListener {
                        // The position is the one captured when this card was bound; with no
                        // listener set, the tap does nothing.
                        onDeleteClickListener?.delete(position)
                    }
            // Kotlin templates print a null bean or field as "null" after each label prefix.
            find<TextView>(UIAdpCropPeriodFertilizer.instance.id_fertilizer_name).text = "肥料名称：${bean?.name}"
            find<TextView>(UIAdpCropPeriodFertilizer.instance.id_fertilizer_type).text = "肥料类型：${bean?.typeName}"
            find<TextView>(UIAdpCropPeriodFertilizer.instance.id_fertilizer_area).text = "施用面积：${bean?.area}"
            find<TextView>(UIAdpCropPeriodFertilizer.instance.id_fertilizer_dosage).text = "施用量：${bean?.dosage}"
            find<TextView>(UIAdpCropPeriodFertilizer.instance.id_fertilizer_method).text = "施用方法：${bean?.meams}"
            // A null useTime becomes an empty string before Util.toDateOnly formats it.
            find<TextView>(UIAdpCropPeriodFertilizer.instance.id_fertilizer_use_time).text = "施用时间：${Util.toDateOnly(bean?.useTime
                    ?: "")}"
            find<TextView>(UIAdpCropPeriodFertilizer.instance.id_show_component)
                    .setOnClickListener {
                        onComponentClickListener?.show(position)
                    }
            // Both branches set visibility, so a recycled view never keeps the loading label from
            // an earlier position.
            find<TextView>(UIAdpCropPeriodFertilizer.instance.id_loading).apply {
                if (mPosition == position)
                    visibility = View.VISIBLE
                else
                    visibility = View.GONE
            }
            // Each bind creates a fresh layout manager and inner adapter; a null component list
            // gives an empty nested list.
            find<RecyclerView>(UIAdpCropPeriodFertilizer.instance.id_recyclerview).apply {
                layoutManager = LinearLayoutManager(this@CropPeriodFertilizerAdapter.context)
                adapter = CropFertilizerInfoAdapter(this@CropPeriodFertilizerAdapter.context, bean?.cropMedicamentList ?: arrayListOf())
            }
        }
    }

    /**
     * This only stores the position and sends no notify, so the label appears the next time that
     * card is bound.
     */
    fun setLoading(position: Int) {
        mPosition = position
    }

    /**
     * Resetting to -1 and rebinding all cards hides any loading label still on screen.
     */
    fun hideLoading() {
        mPosition = -1
        notifyDataSetChanged()
    }

    interface OnDeleteClickListener {
        fun delete(position: Int)
    }

    var onDeleteClickListener: OnDeleteClickListener? = null

    interface OnComponentClickListener {
        fun show(position: Int)
    }

    var onComponentClickListener: OnComponentClickListener? = null

    /**
     * Binds each CropMedicament to a name line and a dose line inside a card's nested list.
     */
    private class CropFertilizerInfoAdapter(private val context: Context
                                            , cropMedicamentList: ArrayList<CropMedicament>)
        : BaseRecyclerAdapter<CropMedicament>(cropMedicamentList) {

        override fun initView(): View = UIAdpCropFertilizerInfo().createView(AnkoContext.create(context, this))

        override fun convert(holder: ViewHolder, bean: CropMedicament?, position: Int) {
            holder.view.run {
                find<TextView>(UIAdpCropFertilizerInfo.instance.id_name).text = "成分：${bean?.name}"
                find<TextView>(UIAdpCropFertilizerInfo.instance.id_amount).text = "含量：${bean?.dose}"
            }
        }
    }
}
