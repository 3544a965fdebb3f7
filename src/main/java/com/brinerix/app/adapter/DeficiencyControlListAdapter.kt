/*
 * Lists DiseaseControl entries, each row showing deficiencySyndromeName, fertilizerName, count,
 * methodName and additional after fixed labels. The type string decides whether rows show a delete
 * button. Taps on that button pass the row's position to onDeleteClickListener, which the host
 * sets and which removes nothing by itself.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpDeficiencyControlList
import com.brinerix.app.model.expert.DiseaseControl

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

/**
 * Both context and type are public vars, and convert reads type on every bind, so a change to type
 * applies only to rows bound afterwards.
 */
class DeficiencyControlListAdapter(var context: Context, lists: ArrayList<DiseaseControl>, var type: String) :
    BaseRecyclerAdapter<DiseaseControl>(lists) {
    override fun initView(): View = UIAdpDeficiencyControlList().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: DiseaseControl?, position: Int) {
        holder.view.find<TextView>(UIAdpDeficiencyControlList.instance.id_f_name).text =
            "缺素症：${bean?.deficiencySyndromeName}"
        holder.view.find<TextView>(UIAdpDeficiencyControlList.instance.id_name).text =
            "肥料名称：${bean?.fertilizerName}"
        holder.view.find<TextView>(UIAdpDeficiencyControlList.instance.id_count).text =
            "亩用量：${bean?.count}"
        holder.view.find<TextView>(UIAdpDeficiencyControlList.instance.id_method).text =
            "施用方法：${bean?.methodName}"
        holder.view.find<TextView>(UIAdpDeficiencyControlList.instance.id_additional).text =
            "补充说明：${bean?.additional}"
        holder.view.find<LinearLayout>(UIAdpDeficiencyControlList.instance.id_delete).apply {
            // position is captured when the row is bound, so delete receives the index this row
            // had at its last bind.
            setOnClickListener { onDeleteClickListener?.delete(position) }
            // type "1" hides the delete button
            visibility = if (type == "1") View.GONE else View.VISIBLE
        }
    }


    /**
     * Null until the host assigns it, and while it is null, delete taps are ignored.
     */
    var onDeleteClickListener: OnDeleteClickListener? = null

    interface OnDeleteClickListener {
        fun delete(position: Int)
    }
}
