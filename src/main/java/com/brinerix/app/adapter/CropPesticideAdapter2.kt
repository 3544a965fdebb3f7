/*
 * Binds a list of CropMedicament items to rows built from the UIAdpCropPesticide Anko layout,
 * showing each item's name and dose after fixed labels. BaseRecyclerAdapter calls initView to
 * build a row and convert to fill it for a position. The adapter does not remove anything itself:
 * a tap on a row's delete icon is passed, as that row's position, to whatever listener the host
 * assigns.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpCropPesticide
import com.brinerix.app.model.agricultural.cropManagement.CropMedicament

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class CropPesticideAdapter2(private val context: Context, cropPesticide: ArrayList<CropMedicament>): BaseRecyclerAdapter<CropMedicament>(cropPesticide) {
    override fun initView(): View {
        return UIAdpCropPesticide().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: CropMedicament?, position: Int) {
        // Views are found by ids read from the shared UIAdpCropPesticide.instance; if bean is
        // null, the string template prints the word null after the label.
        holder.view.find<TextView>(UIAdpCropPesticide.instance.id_pesticide_name).text = "药剂名称：${bean?.name}"
        holder.view.find<TextView>(UIAdpCropPesticide.instance.id_pesticide_dosage).text = "施用量：${bean?.dose}"
        holder.view.find<ImageView>(UIAdpCropPesticide.instance.id_delete).setOnClickListener {
            onDeleteClickListener?.delete(position)
        }
    }

    /**
     * Stays null until the host assigns it, and while it is null, delete taps do nothing.
     */
    var onDeleteClickListener: OnDeleteClickListener? = null
    interface OnDeleteClickListener{
        fun delete(position: Int)
    }
}
