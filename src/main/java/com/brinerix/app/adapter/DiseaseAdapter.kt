/*
 * Lists CropInfo entries as single-line rows built from the UIAdpDisease layout, each showing only
 * its subsectionConName.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpDisease
import com.brinerix.app.model.agricultural.cropKnowledge.CropInfo
import java.util.ArrayList
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

class DiseaseAdapter(context: Context, menus: ArrayList<CropInfo>) :
    BaseRecyclerAdapter<CropInfo>(menus) {

    /**
     * Held as a public mutable field. initView reads it on every call, so reassigning it changes
     * the context that later rows are built with.
     */
    var context: Context = context
    override fun initView(): View {
        return UIAdpDisease().createView(
            AnkoContext.create(
                context,
                this,
                false
            )
        )
    }

    override fun convert(holder: ViewHolder, bean: CropInfo?, position: Int) {

        holder.view.findViewById<TextView>(UIAdpDisease.instance.id_menu).run {
            text = bean?.subsectionConName
        }
    }
}
