/*
 * Lists crop varieties by writing each CropInfo's subsectionConName into the menu text view of a
 * UIAdpVariety row.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpVariety
import com.brinerix.app.model.agricultural.cropKnowledge.CropInfo
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import java.util.ArrayList

class VarietyAdapter(var context: Context, cropInfos: ArrayList<CropInfo>) : BaseRecyclerAdapter<CropInfo>(cropInfos) {
    override fun initView(): View {
        return UIAdpVariety().createView(AnkoContext.create(context, this))
    }

    /**
     * For a null bean the text is set to null, which leaves the row's text view empty.
     */
    override fun convert(holder: ViewHolder, bean: CropInfo?, position: Int) {
        val id_variety : TextView = holder.view.findViewById(UIAdpVariety.instance.id_menu)
        id_variety.text = bean?.subsectionConName
    }
}
