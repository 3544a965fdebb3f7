/*
 * Binds CropMedicament entries into UIAdpCropPesticide rows that show name and dose after fixed
 * label prefixes. Taps on each row's delete image go, with that row's bound position, to an
 * optional OnDeleteClickListener. The adapter never changes its own list, so removing the entry
 * and refreshing are up to the listener.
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

class CropFertilizerComponentAdapter(
    private val context: Context,
    cropMedicamentList: ArrayList<CropMedicament>
) : BaseRecyclerAdapter<CropMedicament>(cropMedicamentList) {

    var onDeleteClickListener: OnDeleteClickListener? = null

    override fun initView(): View =
        UIAdpCropPesticide().createView(AnkoContext.create(context, this, false))

    /**
     * If bean or a field is null, the string templates print "null" after the label.
     */
    override fun convert(holder: ViewHolder, bean: CropMedicament?, position: Int) {
        with(holder.view.findViewById<TextView>(UIAdpCropPesticide.instance.id_pesticide_name)) {
            text = "肥料成分：${bean?.name}"
        }

        with(holder.view.findViewById<TextView>(UIAdpCropPesticide.instance.id_pesticide_dosage)) {
            text = "成分用量：${bean?.dose}"
        }

        with(holder.view.findViewById<ImageView>(UIAdpCropPesticide.instance.id_delete)) {
            // While no listener is set, the tap is ignored.
            setOnClickListener {
                onDeleteClickListener?.delete(position)
            }
        }
    }

    interface OnDeleteClickListener {
        fun delete(position: Int)
    }

}
