/*
 * Renders diagnosis order records as rows of labelled text: order id, payment date, amount paid,
 * platform commission, commission rate, transfer status and payment status. Status fields arrive
 * as strings and are mapped to fixed labels by comparing them with one literal value each.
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
import org.jetbrains.anko.find

class MyDiagnosisOrderAdapter(private val context: Context, finalOrders:ArrayList<DiagnosisOrder>): BaseRecyclerAdapter<DiagnosisOrder>(finalOrders) {

    override fun initView(): View {
        return UIAdpOrderIntervalTime().createView(AnkoContext.create(context,this))
    }

    override fun convert(holder: ViewHolder, bean: DiagnosisOrder?, position: Int) {

        val itemId=holder.view.find<TextView>(UIAdpOrderIntervalTime.instance.id_diag_account_order)
        itemId.text="订单编号：${bean?.fId}"

        val itemTime=holder.view.find<TextView>(UIAdpOrderIntervalTime.instance.id_diag_account_time)
        itemTime.text="支付日期："+bean?.fPayTime

        val itemTotalPrice=holder.view.find<TextView>(UIAdpOrderIntervalTime.instance.id_diag_account_total_price)
        // Adding a Char appends the currency unit directly, so an fPayPrice of 12.5 gives
        // "支付金额：12.5元".
        itemTotalPrice.text="支付金额："+bean?.fPayPrice +'元'

        val itemPlatPrice=holder.view.find<TextView>(UIAdpOrderIntervalTime.instance.id_diag_account_plat_price)
        itemPlatPrice.text="平台抽佣：${bean?.fAxPlatformPrice}元"

        // The view found as itemExpertPrice receives the payment status text below, and
        // itemCreateTime receives the commission percentage.
        val itemExpertPrice=holder.view.find<TextView>(UIAdpOrderIntervalTime.instance.id_diag_account_expert_price)
        val itemCreateTime=holder.view.find<TextView>(UIAdpOrderIntervalTime.instance.id_diag_account_create_time)
        // For example, an fPer of 10 displays "抽佣比例：10%".
        itemCreateTime.text="抽佣比例："+bean?.fPer +'%'
        //划款状态
        val itemMerchantStatus=holder.view.find<TextView>(UIAdpOrderIntervalTime.instance.id_diag_account_mer_status)
        // Only the exact string "1" counts as transferred. Any other value, including null or a
        // missing bean, shows the not-transferred label.
        if (bean?.fStatus == "1"){
            itemMerchantStatus.text="已划付"
        }else{
            itemMerchantStatus.text="未划付"
        }
        // Here "0" means paid. Every other value, null included, is shown as unpaid.
        if (bean?.fPayStatus =="0"){
            itemExpertPrice.text="支付状态：已支付"
        }else{
            itemExpertPrice.text="支付状态：未支付"
        }
    }
}
