/*
 * Reuses the UIAdpCropSecondCategory row layout for a Crop list but shows only cropName, hiding
 * the icon in every row that is bound.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpCropSecondCategory
import com.brinerix.app.model.agricultural.cropKnowledge.Crop

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class CropSecondCategoryAdapter2(private val context: Context, brands: ArrayList<Crop>): BaseRecyclerAdapter<Crop>(brands) {
    override fun initView(): View {
        return UIAdpCropSecondCategory().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: Crop?, position: Int) {
        // GONE, unlike INVISIBLE, frees the icon's space in the layout; setting it on every bind
        // keeps recycled rows hidden as well.
        holder.view.find<ImageView>(UIAdpCropSecondCategory.instance.id_icon).visibility=View.GONE
        holder.view.find<TextView>(UIAdpCropSecondCategory.instance.id_name).text = bean?.cropName
    }
}
