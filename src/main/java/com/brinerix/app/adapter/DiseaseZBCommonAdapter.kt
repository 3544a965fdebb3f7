/*
 * Shows a possibly null list of CropAbstractMenu entries as one-line text rows, each showing the
 * entry's columnName.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpDiseaseCommon
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

class DiseaseZBCommonAdapter(private val context: Context, crops: ArrayList<CropAbstractMenu>?)
    : BaseRecyclerAdapter<CropAbstractMenu>(crops) {

    override fun initView(): View = UIAdpDiseaseCommon().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: CropAbstractMenu?, position: Int) {
        // A null bean sets null text, which the TextView shows as empty.
        holder.view.findViewById<TextView>(UIAdpDiseaseCommon.instance.id_menu_name).text = bean?.columnName
    }
}
