/*
 * Shows BaseContent items as rows with a cover image, a title, an update time and an optional type
 * label. initView builds the row from its layout. convert binds the text fields, loads coverAddr
 * through Glide with the app's picture options, and then fills the type label.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpBaseDemonstrationCommon
import com.brinerix.app.model.agricultural.baseDemonstration.BaseContent
import com.bumptech.glide.Glide

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter

class BaseDemonstrationCommonAdapter(
    private val context: Context, val isNeedType:Boolean, baseNews: ArrayList<BaseContent>
) :
    BaseRecyclerAdapter<BaseContent>(baseNews) {
    /**
     * convert matches newsTitle against these six keys to pick the Chinese type label.
     */
    private val GREEN_FOOD = "green_food"                       //绿色食品
    private val ORGANIC_PRODUCTS = "organic_products"         //有机产品
    private val SPECIAL_AGRICULTURAL_PRODUCTS =
        "special_agricultural_products" //特色农产品
    private val PLANTING_TECHNOLOGY = "planting_technology"         //种植技术
    private val AGRICULTURAL_TECHNOLOGY_FRONTIER =
        "agricultural_technology_frontier" //农技前沿
    private val ORGANIC_FARMING = "organic_farming"         //有机农

    override fun initView(): View {
        return UIAdpBaseDemonstrationCommon().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: BaseContent?, position: Int) {
        holder.view.find<TextView>(UIAdpBaseDemonstrationCommon.instance.id_content).text =
            bean?.newsTitle
        // Glide loads the cover asynchronously into this row's image view.
        Glide.with(context).load(bean?.coverAddr).apply(
            GlideOptions.pictureOption()
        ).into(UIAdpBaseDemonstrationCommon.instance.id_content_image.let { holder.view.find<ImageView>(it) })
        holder.view.find<TextView>(UIAdpBaseDemonstrationCommon.instance.id_date).text =
            bean?.updateTime
        val typeView = holder.view.find<TextView>(UIAdpBaseDemonstrationCommon.instance.id_type)
        // When isNeedType is set, the label is made visible and its text is chosen from newsTitle;
        // a title of organic_farming, for example, shows 有机农, and any other title gives an empty
        // label. When it is not set, the text is cleared but visibility stays as the view already
        // had it.
        typeView.text =if (isNeedType){
            typeView.visibility = View.VISIBLE
            when {
                bean?.newsTitle == GREEN_FOOD -> "绿色食品"
                bean?.newsTitle == ORGANIC_PRODUCTS -> "有机产品"
                bean?.newsTitle == SPECIAL_AGRICULTURAL_PRODUCTS -> "特色农产品"
                bean?.newsTitle == PLANTING_TECHNOLOGY -> "种植技术"
                bean?.newsTitle == AGRICULTURAL_TECHNOLOGY_FRONTIER -> "农技前沿"
                bean?.newsTitle == ORGANIC_FARMING -> "有机农"
                else -> ""
            }
        }else{
            ""
        }
    }

}
