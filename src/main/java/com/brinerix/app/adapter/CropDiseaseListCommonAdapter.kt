/*
 * Lists the treatment records under one second-level crop disease category, showing the disease
 * name, pesticide names with dosages, treated area and use time, plus a delete button on each row.
 * diseaseType is the label placed before each disease name. A delete tap is only reported outward
 * through onDeleteClickListener; the adapter does not change its own list.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpCropDiseaseListCommon
import com.brinerix.app.model.agricultural.cropManagement.CropsDiseaseCommon
import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.util.Util
import org.jetbrains.anko.AnkoContext

/**
 *<p/>
 * 作物病虫害的《二级分类》二级分类下的所有子项目
 */
class CropDiseaseListCommonAdapter(private val context: Context,val diseaseType:String, diseases: ArrayList<CropsDiseaseCommon>) : BaseRecyclerAdapter<CropsDiseaseCommon>(diseases) {

    /**
     * Optional; while it is null, tapping delete does nothing.
     */
    var onDeleteClickListener:OnDeleteClickListener?=null
    override fun initView(): View = UIAdpCropDiseaseListCommon().createView(AnkoContext.create(context,this))

    override fun convert(holder: ViewHolder, bean: CropsDiseaseCommon?, position: Int) {
        val con=holder.view
        con.findViewById<TextView>(UIAdpCropDiseaseListCommon.instance.id_disease_name).text=diseaseType+"名称："+bean?.diseaseName
        // Comma-separated lists are split onto separate lines, so "A,B" shows A above B; the
        // dosage text is split the same way.
        val pesticideName=bean?.name?.replace(",","\n")
        val pesticideDosage=bean?.dosage?.replace(",","\n")
        con.findViewById<TextView>(UIAdpCropDiseaseListCommon.instance.id_pesticide_name).text=pesticideName.toString()
        con.findViewById<TextView>(UIAdpCropDiseaseListCommon.instance.id_pesticide_dosage).text=pesticideDosage.toString()
        con.findViewById<TextView>(UIAdpCropDiseaseListCommon.instance.id_area_pesticide).text="防治面积："+bean?.useArea
        // A missing useTime is passed to Util.toDateOnly as an empty string.
        con.findViewById<TextView>(UIAdpCropDiseaseListCommon.instance.id_use_time).text="使用时间："+Util.toDateOnly(bean?.useTime ?: "")
        //删除
        con.findViewById<LinearLayout>(UIAdpCropDiseaseListCommon.instance.id_delete).setOnClickListener {
            // Reports the position this row had when it was bound.
            onDeleteClickListener?.delete(position)
        }
    }

    interface OnDeleteClickListener{
        fun delete(position: Int)
    }
}
