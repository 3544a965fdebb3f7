/*
 * Binds each DiagnosisOrder settlement into a UIAdpDiagnosisFinalOrder row with labelled date
 * range, total, platform cut, expert share and creation time. Null fields appear as the text
 * "null" through the string templates. String flags choose the payment status text and whether the
 * confirm button shows, and the confirm button reports its row position to onSureClickListener.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpDiagnosisFinalOrder
import com.brinerix.app.model.expert.DiagnosisOrder
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

class DiagnosisFinalOrderAdapter(private val context: Context, finalOrders: ArrayList<DiagnosisOrder>) : BaseRecyclerAdapter<DiagnosisOrder>(finalOrders) {
    /**
     * Gets the row position on confirm; while it is null, presses are ignored.
     */
    var onSureClickListener: OnSureClickListener? = null

    override fun initView(): View {

        return UIAdpDiagnosisFinalOrder().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: DiagnosisOrder?, position: Int) {
        holder.view.findViewById<TextView>(UIAdpDiagnosisFinalOrder.instance.id_diag_account_time).text = "结算日期：${bean?.fStartTime}至${bean?.fEndTime}"
        holder.view.findViewById<TextView>(UIAdpDiagnosisFinalOrder.instance.id_diag_account_total_price).text = "总收入：${bean?.fTotalPrice}元"
        holder.view.findViewById<TextView>(UIAdpDiagnosisFinalOrder.instance.id_diag_account_plat_price).text = "平台抽佣：${bean?.fPlatFormPrice}元"
        holder.view.findViewById<TextView>(UIAdpDiagnosisFinalOrder.instance.id_diag_account_expert_price).text = "专家所得：${bean?.fExpertPrice}元"
        holder.view.findViewById<TextView>(UIAdpDiagnosisFinalOrder.instance.id_diag_account_create_time).text = "创建时间：${bean?.fCreateTime}"
        val tvStatus = holder.view.findViewById<TextView>(UIAdpDiagnosisFinalOrder.instance.id_diag_account_mer_status)
        val tvSure = holder.view.findViewById<TextView>(UIAdpDiagnosisFinalOrder.instance.id_diag_account_sure)
        // Only "1" counts as paid; null or any other value shows unpaid.
        if (bean?.fMerStatus == "1") {
            tvStatus.text = "已划付"
        } else {
            tvStatus.text = "未划付"
        }

        tvSure.setOnClickListener {
            // Position is captured at bind time, so it goes stale if items move without a rebind.
            onSureClickListener?.sureAction(position)
        }
        // Elvis binds tighter than ==, so this compares fIsSure (or null) with "1", and the button
        // hides only on "1".
        if (bean?.fIsSure ?: null == "1") {
            tvSure.visibility = View.GONE
        } else {
            tvSure.visibility = View.VISIBLE
        }

    }

    interface OnSureClickListener {
        fun sureAction(position: Int)
    }

}
