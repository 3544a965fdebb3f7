/*
 * Lists the second-level pest or disease entries of a crop by subsectionConName, reusing the
 * UIAdpCropSecondCategory row layout with its icon hidden.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpCropSecondCategory
import com.brinerix.app.model.agricultural.cropManagement.CropsInfoCommon
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

/**
 *<p/>
 * 作物病虫害的《二级分类》--》虫种名称
 */
class CropDiseaseCommonAdapter2(private val context: Context, diseases: ArrayList<CropsInfoCommon>) : BaseRecyclerAdapter<CropsInfoCommon>(diseases) {

    override fun initView(): View = UIAdpCropSecondCategory().createView(AnkoContext.create(context,this))

    override fun convert(holder: ViewHolder, bean: CropsInfoCommon?, position: Int) {
        val con=holder.view
        // GONE rather than INVISIBLE, so the hidden icon also takes up no space in the row.
        con.findViewById<ImageView>(UIAdpCropSecondCategory.instance.id_icon).visibility= View.GONE
        // A null bean sets null text, which leaves the name view empty.
        con.findViewById<TextView>(UIAdpCropSecondCategory.instance.id_name).text=bean?.subsectionConName
    }
}
