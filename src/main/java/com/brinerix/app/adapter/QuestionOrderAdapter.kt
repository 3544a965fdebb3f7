/*
 * Binds question orders to list rows. Each row shows the symptom, the price, a coloured status
 * label and a time line, and tapping the label of an unpaid order opens QuestionPayActivity for
 * that order. The row view is built by UIAdpQuestionOrder, and its child views are found again
 * through the ids on the shared instance each time a row is bound.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.expert.QuestionPayActivity
import com.brinerix.app.layout.adapter.UIAdpQuestionOrder
import com.brinerix.app.model.expert.QuestionOrderInfo
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.intentFor
import java.util.ArrayList

class QuestionOrderAdapter(private val context: Context, courses: ArrayList<QuestionOrderInfo>) : BaseRecyclerAdapter<QuestionOrderInfo>(courses) {
    override fun initView(): View {
        return UIAdpQuestionOrder().createView(AnkoContext.create(context, this))
    }

    /**
     * Chooses the label, the background and the time text from fPayStatus in one pass and writes
     * the time view only at the end, so every branch must assign text.
     */
    override fun convert(holder: BaseRecyclerAdapter.ViewHolder, bean: QuestionOrderInfo?, position: Int) {
        val tvState: TextView = holder.view.findViewById(UIAdpQuestionOrder.instance.id_order_status)
        val tvQuestionDetail: TextView = holder.view.findViewById(UIAdpQuestionOrder.instance.id_question_detail)
        tvQuestionDetail.text = "症状：" + bean?.fSymptomInfo
        val tvPrice: TextView = holder.view.findViewById(UIAdpQuestionOrder.instance.id_order_price)
        tvPrice.text = "价格：" + bean?.fPayPrice
        val tvExpirationTime = holder.view.findViewById<TextView>(UIAdpQuestionOrder.instance.id_order_expiration_time)
        val text: String
        // Status "0" is shown as paid, and its time uses fOrderCreateTime, falling back to
        // fCreateTime when that is null.
        if (bean?.fPayStatus == "0") {
            tvState.text = "已支付"
            tvState.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_main_color_selector)
            text = "支付时间：" + (bean.fOrderCreateTime ?: bean.fCreateTime)
        } else if (bean?.fPayStatus == "-1" || bean?.fPayStatus == "-2") {
            tvState.text = "未支付"
            tvState.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
            text = "过期时间：" + bean.fExpireTime
        } else if (bean?.fPayStatus == "2") {
            tvState.text = "已关闭"
            tvState.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
            text = "过期时间：" + bean.fExpireTime
        } else {
            tvState.text = "已退款"
            tvState.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
            text = "过期时间：" + bean?.fExpireTime
        }
        // setOnClickListener replaces any earlier listener, so the label always acts on the bean
        // from its latest bind.
        tvState.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only unpaid orders can be opened for payment
                if (bean?.fPayStatus == "-1" || bean?.fPayStatus == "-2") {
                    // The order id goes under the long key, and the price and symptom text go
                    // under "price" and "questionName".
                    context.startActivity(context.intentFor<QuestionPayActivity>(
                        "com.brinerix.app.key.expert.question.order.no" to bean.fId,
                        "price" to bean.fPayPrice,
                        "questionName" to bean.fSymptomInfo
                    ))
                }
            }
        })
        tvExpirationTime.text = text
    }
}
