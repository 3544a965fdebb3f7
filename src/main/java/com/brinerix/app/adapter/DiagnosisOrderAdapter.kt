/*
 * Fills each row of the UIAdpDiagnosisNow layout from one DiagnosisInfo: consultation time, a
 * reward label, a price or expert line, and status text. The fFlag field picks between two row
 * shapes. With "0", the label, price and title are shown. Otherwise the label is hidden and the
 * tech line names the expert.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpDiagnosisNow
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.util.DateTimeUtil
import java.util.ArrayList
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

class DiagnosisOrderAdapter(private val context: Context, diagnosis: ArrayList<DiagnosisInfo>) :
    BaseRecyclerAdapter<DiagnosisInfo>(diagnosis) {

    override fun initView(): View {
        return UIAdpDiagnosisNow().createView(
            AnkoContext.create(
                context,
                this,
                false
            )
        )
    }

    override fun convert(holder: ViewHolder, bean: DiagnosisInfo?, position: Int) {
        // Elvis binds before !=, so this is a plain null check on fCreateTime, which also
        // guarantees bean is non-null for bean!! below.
        if (bean?.fCreateTime ?: null != null) {
            holder.view.findViewById<TextView>(UIAdpDiagnosisNow.instance.id_start_date).run {
                text = "咨询时间：${DateTimeUtil.formatDateTime1(DateTimeUtil.getTimeMill(bean!!.fCreateTime))}"
            }
        }

        holder.view.findViewById<TextView>(UIAdpDiagnosisNow.instance.id_reward_label).run {
            if ("0"==bean?.fFlag) {
                holder.view.findViewById<TextView>(UIAdpDiagnosisNow.instance.id_price).run {
                    // A null fPrice shows as the price_symbol string followed by 0.0.
                    text = context.getString(R.string.price_symbol) + (bean!!.fPrice?:"0.0")
                }
                text = bean.fFlagCHS
                visibility = View.VISIBLE
                holder.view.findViewById<TextView>(UIAdpDiagnosisNow.instance.id_tech).run {
                    text = bean!!.fTitle
                }
            } else {
                holder.view.findViewById<TextView>(UIAdpDiagnosisNow.instance.id_tech).run {
                    // A missing expert name leaves just the "咨询专家: " prefix.
                    text = "咨询专家: ${bean?.fExpertName?:""}"
                }
                // The label only makes sense alongside a price, so it is removed entirely here.
                visibility = View.GONE
            }

        }
        holder.view.findViewById<TextView>(UIAdpDiagnosisNow.instance.id_status).run {
            text = bean?.fStatusCHS ?: null
        }
    }
}
