/*
 * Lists pesticide or fertilizer entries in rows from UIAdpPesticideSelect, each row showing
 * labelled dosage and safety fields. The type flag picks the row mode. When true, each row shows a
 * checkbox image that reflects mapSelectData. When false, each row shows a delete control that
 * reports its row position to onDeleteClickListener. convert only reads mapSelectData, so whatever
 * changes the selection must rebind the rows before the checkbox images change.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpPesticideSelect
import com.brinerix.app.model.mall.MicroelementModel

import java.util.ArrayList
import java.util.HashMap

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable

class PesticideSelectCommonAdapter(
    var context: Context,
    elements: ArrayList<MicroelementModel>,
    var type: Boolean
) : BaseRecyclerAdapter<MicroelementModel>(elements) {
    /**
     * Stays null until a caller sets it, and delete clicks are ignored while it is null.
     */
    var onDeleteClickListener: OnDeleteClickListener? = null
    override fun initView(): View {
        return UIAdpPesticideSelect().createView(AnkoContext.create(context, this))
    }

    /**
     * The name falls back to the fertilizer product name when the pesticide registration name is
     * null. If both are null the line ends in "null", as any null field does after string
     * concatenation.
     */
    override fun convert(holder: ViewHolder, bean: MicroelementModel?, position: Int) {
        (holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_name) as TextView).text =
            "药物名称：" + (bean?.pesticide_registration_name
                    ?: bean?.fertilizer_product_general)
        (holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_type) as TextView).text =
            "药剂类型：" + bean?.pesticide_type
        (holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_method) as TextView).text =
            "施用方法：" + bean?.pesticide_application_method
        (holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_sreparation_multiple) as TextView).text =
            "稀释倍数：" + bean?.pesticide_sreparation_multiple
        (holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_pesticide_max_number) as TextView).text =
            "最多使用次数：" + bean?.pesticide_max_number + "次"
        (holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_pesticide_safety_interval) as TextView).text =
            "安全隔离期：" + bean?.pesticide_safety_interval + "天"
        (holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_pesticide_sreparation_with) as TextView).text =
            "亩用药量：" + bean?.pesticide_sreparation_with
        (holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_pesticidepesticide_dosage_form) as TextView).text =
            "农药剂型：" + bean?.pesticidepesticide_dosage_form
        val checkBox = holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_check_box
        ) as ImageView
        val delete =
            holder.view.findViewById<View>(UIAdpPesticideSelect.instance.id_delete) as LinearLayout
        // type is read again on every bind, so a change to it shows only as rows are rebound.
        if (type) {
            delete.visibility = View.GONE
            checkBox.visibility = View.VISIBLE
        } else {
            delete.visibility = View.VISIBLE
            checkBox.visibility = View.GONE
        }
        // A row counts as selected when its position has any entry in the map, and the stored
        // model is never compared with bean. After items are inserted or removed, stored positions
        // therefore point at whichever items now sit there.
        if (mapSelectData[position] != null) {
            checkBox.backgroundDrawable = context.resources.getDrawable(R.mipmap.ic_s_selected)
        } else {
            checkBox.backgroundDrawable = context.resources.getDrawable(R.mipmap.ic_s_unselect)
        }
        // A new listener is attached on every bind and keeps that bind's position. For example, a
        // row bound at position 2 reports 2 when clicked, even if the list shifts later without a
        // rebind.
        delete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (onDeleteClickListener != null) {
                    onDeleteClickListener!!.delete(position)
                }
            }

        })
    }

    /**
     * Receives the adapter position of the row whose delete control was clicked. Nothing in this
     * adapter removes the item itself.
     */
    interface OnDeleteClickListener {
        fun delete(position: Int)

    }

    // Selected items, keyed by adapter position
    val mapSelectData: HashMap<Int, MicroelementModel> = HashMap()
    

}
