/*
 * Lists DiseaseControl entries as rows of four labelled fields built from the
 * UIAdpDiseaseControlList Anko layout. A delete button in each row reports its position to an
 * optional listener, and the type string decides whether that button is shown.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpDiseaseControlList
import com.brinerix.app.model.expert.DiseaseControl

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext

/**
 * 病虫害 田间防控
 */
class DiseaseControlListAdapter(
    var context: Context,
    lists:ArrayList<DiseaseControl>,
    var type: String
):BaseRecyclerAdapter<DiseaseControl>(lists) {

    interface  OnDeleteClickListener{
        fun delete(position: Int)
    }

    /**
     * Read at click time, so it may be set after binding; while it is null, delete clicks are
     * ignored.
     */
    var onDeleteClickListener:OnDeleteClickListener?=null
    override fun initView(): View {
        return UIAdpDiseaseControlList()
            .createView(AnkoContext.create(context, this))
    }

    /**
     * Widgets are found by id on every bind; a null bean or a null field makes that label end in
     * "null".
     */
    override fun convert(holder: ViewHolder, bean: DiseaseControl?, position: Int) {
        holder.getView().findViewById<TextView>(UIAdpDiseaseControlList.instance.id_name).text="肥料名称："+bean?.fertilizerName
        holder.getView().findViewById<TextView>(UIAdpDiseaseControlList.instance.id_count).text="亩用量："+bean?.count
        holder.getView().findViewById<TextView>(UIAdpDiseaseControlList.instance.id_method).text="施用方法："+bean?.methodName
        holder.getView().findViewById<TextView>(UIAdpDiseaseControlList.instance.id_additional).text="补充说明："+bean?.additional
        val layoutDelete=holder.getView().findViewById<LinearLayout>(UIAdpDiseaseControlList.instance.id_delete)
        // The listener captures the position given to this bind and is replaced on every bind, so
        // a reused row reports its new position.
        layoutDelete.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onDeleteClickListener?.delete(position)
            }

        })
        // type 为 "1" 时隐藏删除按钮
        when(type){
            "1"->layoutDelete.visibility=View.GONE
            else->layoutDelete.visibility=View.VISIBLE
        }
    }
}
