/*
 * Binds a list of CropsPeriodManage records into rows built by UIAdpCropDiseaseManageCommon,
 * filling labelled text fields and nesting a RecyclerView that lists each record's
 * cropMedicamentList through the private CropMedicamentInfoAdapter. Taps on the delete area and on
 * the show-component view are passed, with the row's bound position, to the optional
 * OnDeleteClickListener and OnComponentClickListener. One shared mPosition decides which row shows
 * its loading view. setLoading only records that position, while hideLoading clears it and rebinds
 * every row.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.layout.adapter.UIAdpCropDiseaseManageCommon
import com.brinerix.app.layout.adapter.UIAdpCropFertilizerInfo
import com.brinerix.app.model.agricultural.cropManagement.CropMedicament
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodManage

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.util.Util

import org.jetbrains.anko.AnkoContext

class CropDiseaseManageCommonAdapter(
    private val context: Context,
    list: ArrayList<CropsPeriodManage>
) : BaseRecyclerAdapter<CropsPeriodManage>(list) {

    // Position whose loading indicator is shown, -1 when none
    private var mPosition = -1

    /**
     * The host sets this to react to the show-component view; while it is null, taps do nothing.
     */
    var onComponentClickListener: OnComponentClickListener? = null

    var onDeleteClickListener: OnDeleteClickListener? = null

    override fun initView(): View =
        UIAdpCropDiseaseManageCommon().createView(AnkoContext.create(context, this, false))

    override fun convert(holder: ViewHolder, bean: CropsPeriodManage?, position: Int) {
        // The lambda captures the position given to this bind, so the listener gets the index from
        // the holder's most recent bind.
        with(holder.view.findViewById<LinearLayout>(UIAdpCropDiseaseManageCommon.instance.id_delete)) {
            setOnClickListener {
                onDeleteClickListener?.delete(position)
            }
        }

        // If bean or the field is null, the string template prints the text "null" after the label
        // instead of leaving it blank.
        with(holder.view.findViewById<TextView>(UIAdpCropDiseaseManageCommon.instance.id_disease_name)) {
            text = "疾病名称：${bean?.diseaseName}"
        }

        with(holder.view.findViewById<TextView>(UIAdpCropDiseaseManageCommon.instance.id_frequency)) {
            text = "发病率：${bean?.frequency}"
        }

        with(holder.view.findViewById<TextView>(UIAdpCropDiseaseManageCommon.instance.id_disease_index)) {
            text = "病情指数：${bean?.base}"
        }

        with(holder.view.findViewById<TextView>(UIAdpCropDiseaseManageCommon.instance.id_cure_method)) {
            text = "施用方法：${bean?.meams}"
        }

        with(holder.view.findViewById<TextView>(UIAdpCropDiseaseManageCommon.instance.id_cure_area)) {
            text = "防治面积：${bean?.area}"
        }

        // A missing useTime is passed as an empty string, so toDateOnly always gets a non-null
        // argument.
        with(holder.view.findViewById<TextView>(UIAdpCropDiseaseManageCommon.instance.id_use_time)) {
            text = "施药时间：${Util.toDateOnly(bean?.useTime ?: "")}"
        }

        with(holder.view.findViewById<TextView>(UIAdpCropDiseaseManageCommon.instance.id_show_component)) {
            setOnClickListener {
                onComponentClickListener?.show(position)
            }
        }

        // Only the row whose position equals mPosition shows the indicator; at -1 no row matches,
        // so all are hidden.
        with(holder.view.findViewById<TextView>(UIAdpCropDiseaseManageCommon.instance.id_loading)) {
            if (mPosition == position) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // A new layout manager and inner adapter are created on every bind, so a recycled row
        // never keeps the previous record's list; a null bean or list gives an empty inner list.
        with(holder.view.findViewById<RecyclerView>(UIAdpCropDiseaseManageCommon.instance.id_recyclerview)) {
            layoutManager = LinearLayoutManager(this@CropDiseaseManageCommonAdapter.context)
            adapter =
                CropMedicamentInfoAdapter(
                    this@CropDiseaseManageCommonAdapter.context,
                    bean?.cropMedicamentList ?: arrayListOf()
                )
        }
    }

    /**
     * This does not call notifyDataSetChanged, so the indicator appears only after that row is
     * rebound, for example once the caller notifies the adapter.
     */
    fun setLoading(position: Int) {
        mPosition = position
    }

    /**
     * Every row is rebound so the indicator that was shown gets hidden.
     */
    fun hideLoading() {
        mPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Uses the UIAdpCropFertilizerInfo row layout to show each medicament's name and dose.
     */
    private class CropMedicamentInfoAdapter(
        private val context: Context,
        cropMedicamentList: ArrayList<CropMedicament>
    ) : BaseRecyclerAdapter<CropMedicament>(cropMedicamentList) {
        override fun initView(): View =
            UIAdpCropFertilizerInfo().createView(AnkoContext.create(context, this, false))

        override fun convert(holder: ViewHolder, bean: CropMedicament?, position: Int) {
            with(holder.view.findViewById<TextView>(UIAdpCropFertilizerInfo.instance.id_name)) {
                text = "防治药剂：${bean?.name}"
            }

            with(holder.view.findViewById<TextView>(UIAdpCropFertilizerInfo.instance.id_amount)) {
                text = "施用量：${bean?.dose}"
            }

        }
    }

    interface OnComponentClickListener {
        fun show(position: Int)
    }

    interface OnDeleteClickListener {
        fun delete(position: Int)
    }
}
