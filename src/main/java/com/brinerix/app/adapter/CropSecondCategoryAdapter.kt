/*
 * Shows a Crop list as rows with an image and a name, built from the UIAdpCropSecondCategory Anko
 * layout. Each bind loads the crop's cropImg into the row icon through Glide, using the picture
 * options from GlideOptions, and writes cropName into the text view.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpCropSecondCategory
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.bumptech.glide.Glide

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class CropSecondCategoryAdapter(private val context: Context, brands: ArrayList<Crop>): BaseRecyclerAdapter<Crop>(brands) {
    override fun initView(): View {
        return UIAdpCropSecondCategory().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: Crop?, position: Int) {
        // Glide loads asynchronously and ties the request to the context's lifecycle; loading into
        // a recycled ImageView replaces that view's earlier request, so old images do not land in
        // the wrong row.
        Glide.with(context).load(bean?.cropImg).apply(GlideOptions.cropPictureOption()).into(holder.view.find<ImageView>(UIAdpCropSecondCategory.instance.id_icon))
        holder.view.find<TextView>(UIAdpCropSecondCategory.instance.id_name).text = bean?.cropName
    }
}
