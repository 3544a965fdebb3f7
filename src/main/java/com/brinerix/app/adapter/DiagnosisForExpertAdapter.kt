/*
 * Binds completed diagnosis records to list rows and turns taps on a row's two buttons into
 * activity launches. initView builds each row from the UIAdpDiagnosisComplete layout, and convert
 * fills that row from one DiagnosisInfo. The button states and the status button's click target
 * both follow fIsNeedPay and fPayStatus, so the two decision trees in convert must stay in step.
 * Every bind rewrites visibility, text and listeners, because rows are reused for other records.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.expert.ExpertEvaluateOfUserActivity
import com.brinerix.app.activity.personal_center.grower.DiagnosticResultsActivity
import com.brinerix.app.layout.adapter.UIAdpDiagnosisComplete
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.util.DateTimeUtil
import com.brinerix.app.widget.richtext.html.Html
import java.util.ArrayList
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable

class DiagnosisForExpertAdapter(private val context: Context, diagnosis: ArrayList<DiagnosisInfo>) :
    BaseRecyclerAdapter<DiagnosisInfo>(diagnosis) {

    override fun initView(): View {
        return UIAdpDiagnosisComplete().createView(
            AnkoContext.create(
                context,
                this,
                false
            )
        )
    }

    override fun convert(holder: ViewHolder, bean: DiagnosisInfo?, position: Int) {

        holder.view.findViewById<TextView>(UIAdpDiagnosisComplete.instance.id_expert_name)
            .run {
                // The buttons are fetched inside the name view's run block, so bare writes such as
                // text below still target the name view.
                val flag = holder.view.findViewById<TextView>(UIAdpDiagnosisComplete.instance.id_status)
                val commentButton = holder.view.findViewById<TextView>(UIAdpDiagnosisComplete.instance.id_result)
                commentButton.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
                val labelStr = "<font color='#FF9E05'>${bean?.fFlagCHS}&nbsp;&nbsp;&nbsp;&nbsp;</font>"

                // fromHtml renders the font tag, so the flag label shows in orange, then four
                // non-breaking spaces, then the symptom text, or nothing if the symptom is null.
                text = Html.fromHtml("${labelStr + (bean?.fSymptomInfo ?: "")}  ")
                // equals with ignoreCase false is an exact match and returns false for a null
                // field or a null bean, so such records take the no-payment branch.
                if ("1".equals(bean?.fIsNeedPay, false)) {
                    //需支付
                    if ("0".equals(bean?.fPayStatus, false)) {
                        flag.text = "评价"
                        // The 评价 button shows only while no comment time exists. INVISIBLE keeps
                        // its space in the row instead of collapsing it.
                        if (bean?.fCommentTime == null) {
                            flag.visibility = View.VISIBLE
                        } else {
                            flag.visibility = View.INVISIBLE
                        }
                        commentButton.text = "查看解决方案"
                        commentButton.visibility = View.VISIBLE
                        flag.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
                        commentButton.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
                    } else {
                        // Any fPayStatus other than "0", null included, counts as unpaid here. The
                        // status button reads 需支付 and the result button is removed with GONE.
                        flag.text = "需支付"
                        flag.visibility = View.VISIBLE
                        commentButton.visibility = View.GONE
                        flag.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
                        commentButton.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
                    }
                } else {
                    //不需要支付
                    flag.text = "评价"
                    if (bean?.fCommentTime == null) {
                        flag.visibility = View.VISIBLE
                    } else {
                        flag.visibility = View.INVISIBLE
                    }
                    commentButton.text = "查看解决方案"
                    commentButton.visibility = View.VISIBLE
                    flag.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
                    commentButton.backgroundDrawable = context.resources.getDrawable(R.drawable.btn_yellow_selector2)
                }
            }
        // Elvis binds tighter than !=, so this reads as (bean?.fEndCreateTime ?: null) != null, a
        // plain null check. When it passes, bean is non-null, so bean!! on the next lines cannot
        // throw.
        if (bean?.fEndCreateTime ?: null != null) {
            holder.view.findViewById<TextView>(UIAdpDiagnosisComplete.instance.id_end_date).run {
                text = "完成时间：${DateTimeUtil.formatDateTime1(DateTimeUtil.getTimeMill(bean!!.fEndCreateTime))}"
            }
        } else {
            // Without this, a recycled row would keep the previous record's completion time.
            holder.view.findViewById<TextView>(UIAdpDiagnosisComplete.instance.id_end_date).text = ""
        }

        // setOnClickListener replaces the listener from an earlier bind, and the lambda captures
        // this row's bean. The routing mirrors the button text: paid with status "0", or no
        // payment needed, opens evaluation. Unpaid opens the results screen with four extras.
        holder.view.findViewById<TextView>(UIAdpDiagnosisComplete.instance.id_status).setOnClickListener {
            if ("1".equals(bean?.fIsNeedPay, false)) {
                //需支付
                if ("0".equals(bean?.fPayStatus, false)) {
                    context.startActivity(Intent(context, ExpertEvaluateOfUserActivity::class.java).apply {
                        putExtra("questionId", bean?.fQuestionId ?: null)
                    })
                } else {
                    context.startActivity(Intent(context, DiagnosticResultsActivity::class.java).apply {
                        putExtra("questionId", bean?.fQuestionId)
                        putExtra("strategyId", bean?.fStrategyId)
                        putExtra("isNeedPay", bean?.fIsNeedPay)
                        putExtra("payStatus", bean?.fPayStatus ?: null)
                    })
                }
            } else {
                //不需要支付跳转评价界面
                context.startActivity(Intent(context, ExpertEvaluateOfUserActivity::class.java).apply {
                    putExtra("questionId", bean?.fQuestionId ?: null)
                })
            }

        }
        // This always opens the results screen. In the unpaid case the button is GONE, so it
        // cannot be tapped there.
        holder.view.findViewById<TextView>(UIAdpDiagnosisComplete.instance.id_result)
            .setOnClickListener {
                context.startActivity(Intent(context, DiagnosticResultsActivity::class.java).apply {
                    putExtra("strategyId", bean?.fStrategyId)
                    putExtra("questionId", bean?.fQuestionId)
                    putExtra("isNeedPay", bean?.fIsNeedPay)
                    putExtra("payStatus", bean?.fPayStatus)
                })
            }
    }
}
