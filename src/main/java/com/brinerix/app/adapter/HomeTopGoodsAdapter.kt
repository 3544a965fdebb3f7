/*
 * Binds each GoodsInfo into a cell built by UIAdpHomeTopGoods. The goods picture is loaded through
 * Glide with GlideOptions.pictureOption(), and the name, price and market price are set as text.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpHomeTopGoods
import com.brinerix.app.model.mall.TopGoodsListModel
import com.bumptech.glide.Glide

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter

/**
 * Goods on the agri mall's home: picture, name, price and the struck-through market price.
 */
class HomeTopGoodsAdapter(private val context: Context, goods: ArrayList<TopGoodsListModel.GoodsInfo>)
    : BaseRecyclerAdapter<TopGoodsListModel.GoodsInfo>(goods) {
    override fun initView(): View = UIAdpHomeTopGoods().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: TopGoodsListModel.GoodsInfo?, position: Int) {
        holder.view.run {
            Glide.with(context).load(bean?.goods_image_url).apply(GlideOptions.pictureOption())
                    .into(find<ImageView>(UIAdpHomeTopGoods.instance.id_icon))
            find<TextView>(UIAdpHomeTopGoods.instance.id_good_name).text = bean?.goods_name
            // Prices are shown after ¥ as given, so a missing price leaves just "¥".
            find<TextView>(UIAdpHomeTopGoods.instance.id_price).text = "¥${bean?.goods_price ?: ""}"
            // The market price is formatted the same way as the price.
            find<TextView>(UIAdpHomeTopGoods.instance.id_market_price).text = "¥${bean?.goods_marketprice ?: ""}"
        }
    }
}
