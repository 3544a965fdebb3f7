/*
 * Shows the name of each CropGrowthPeriodInfo in a UIAdpCropSecondCategory row with the row's icon
 * hidden.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpCropSecondCategory
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext

class CropGrowthPeriodAdapter(
    private val context: Context,
    diseases: ArrayList<CropGrowthPeriodInfo>
) : BaseRecyclerAdapter<CropGrowthPeriodInfo>(diseases) {

    override fun initView(): View =
        UIAdpCropSecondCategory().createView(AnkoContext.create(context, this, false))

    override fun convert(holder: ViewHolder, bean: CropGrowthPeriodInfo?, position: Int) {
        // The shared row layout has an icon, and it is hidden on every bind; no path in this
        // adapter makes it visible.
        with(holder.view.findViewById<ImageView>(UIAdpCropSecondCategory.instance.id_icon)) {
            visibility = View.GONE
        }
        // The name is assigned directly, not through a template, so a null bean or name leaves the
        // TextView empty instead of showing "null".
        with(holder.view.findViewById<TextView>(UIAdpCropSecondCategory.instance.id_name)) {
            text = bean?.name
        }
    }
}
