/*
 * Fills one settlement row per diagnosis order, in rows built by UIAdpOrderIntervalTime. Each line
 * of the row is a fixed Chinese label joined to an order field, and money and percentage fields
 * also get a unit suffix. The base adapter calls initView to create a row and convert to fill it.
 * Whether the order has been paid out is shown as one of two fixed labels.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpOrderIntervalTime
import com.brinerix.app.model.expert.DiagnosisOrder

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext

class OrderIntervalTimeAdapter(
    private val context: Context,
    finalOrders: ArrayList<DiagnosisOrder>
) : BaseRecyclerAdapter<DiagnosisOrder>(finalOrders) {
    override fun initView(): View {
        return UIAdpOrderIntervalTime().createView(AnkoContext.Companion.create(context, this))
    }

    /**
     * Kotlin string concatenation turns a null bean or a null field into the text "null". For
     * example, a missing fPayPrice makes the total line read as its label, then "null", then the
     * yuan suffix.
     */
    override fun convert(holder: ViewHolder, bean: DiagnosisOrder?, position: Int) {
        (holder.view.findViewById<View>(UIAdpOrderIntervalTime.Companion.instance.id_diag_account_order) as TextView).text =
            "订单编号：" + bean?.fId
        (holder.view.findViewById<View>(UIAdpOrderIntervalTime.Companion.instance.id_diag_account_time) as TextView).text =
            "支付日期：" + bean?.fPayTime
        (holder.view.findViewById<View>(UIAdpOrderIntervalTime.Companion.instance.id_diag_account_total_price) as TextView).text =
            "实际支付：" + bean?.fPayPrice + "元"
        (holder.view.findViewById<View>(UIAdpOrderIntervalTime.Companion.instance.id_diag_account_plat_price) as TextView).text =
            "平台抽佣：" + bean?.fAxPlatformPrice + "元"
        (holder.view.findViewById<View>(UIAdpOrderIntervalTime.Companion.instance.id_diag_account_expert_price) as TextView).text =
            "专家所得：" + bean?.fExpertPrice + "元"
        (holder.view.findViewById<View>(UIAdpOrderIntervalTime.Companion.instance.id_diag_account_create_time) as TextView).text =
            "抽佣比例：" + bean?.fPer + "%"
        val fMerStatus =
            holder.view.findViewById<View>(UIAdpOrderIntervalTime.Companion.instance.id_diag_account_mer_status) as TextView
        val fChangeStatus =
            holder.view.findViewById<View>(UIAdpOrderIntervalTime.Companion.instance.id_diag_account_sure) as TextView
        // Only the exact string "1" selects the first label. Any other value selects the second,
        // including null when the bean itself is null.
        if (bean?.fMerStatus == "1") {
            fMerStatus.text = "已划付"
        } else{
            fMerStatus.text = "未划付"
        }
    }
}
