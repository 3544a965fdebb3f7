/*
 * Fills each row of the UIAdpCropSelect Anko layout with a Crop's name and nothing else, while
 * BaseRecyclerAdapter supplies row creation and holds the list.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpCropSelect
import com.brinerix.app.model.agricultural.cropKnowledge.Crop

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class CropSelectAdapter(private val context: Context, brands: ArrayList<Crop>): BaseRecyclerAdapter<Crop>(brands) {
    override fun initView(): View {
        return UIAdpCropSelect().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: Crop?, position: Int) {
        // If bean or cropName is null, bean?.cropName yields null and the field is left with no
        // text.
        holder.view.find<TextView>(UIAdpCropSelect.instance.id_name).text = bean?.cropName
    }
}
