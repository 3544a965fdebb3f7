/*
 * Binds each ActiviesInfo into a card built by UIAdpHomeActivity. The title is set as text, and
 * the img address is loaded through Glide with the app's GlideOptions.pictureOption().
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpHomeActivity
import com.brinerix.app.model.mall.ActiviesModel
import com.bumptech.glide.Glide

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter

/**
 * Activity cards of the agri mall: title and picture of each activity.
 */
class HomeActivityAdapter(private val context: Context, activities: ArrayList<ActiviesModel.ActiviesInfo>)
    : BaseRecyclerAdapter<ActiviesModel.ActiviesInfo>(activities) {
    override fun initView(): View = UIAdpHomeActivity().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: ActiviesModel.ActiviesInfo?, position: Int) {
        holder.view.find<TextView>(UIAdpHomeActivity.instance.id_title_tv).text = bean?.title
        // Glide is tied to the context given at construction, so loads follow that context's
        // lifecycle.
        Glide.with(context).load(bean?.img).apply(GlideOptions.pictureOption())
                .into(holder.view.find<ImageView>(UIAdpHomeActivity.instance.id_icon_iv))
    }
}
