/*
 * Shows one service-income entry per row: the payer's nickname, the paid amount with a leading
 * plus sign, and a circular avatar loaded through Glide.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpDiagnosisServiceIncome
import com.brinerix.app.model.expert.ServiceIncome
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.util.ArrayList
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

class DiagnosisServiceIncomeAdapter(private val context: Context, income: ArrayList<ServiceIncome>) :
    BaseRecyclerAdapter<ServiceIncome>(income) {

    override fun initView(): View {
        return UIAdpDiagnosisServiceIncome().createView(
            AnkoContext.create(
                context,
                this,
                false
            )
        )
    }

    override fun convert(holder: ViewHolder, bean: ServiceIncome?, position: Int) {
        holder.view.findViewById<TextView>(UIAdpDiagnosisServiceIncome.instance.id_name).run {
            text = bean?.fNickname
        }
        holder.view.findViewById<TextView>(UIAdpDiagnosisServiceIncome.instance.id_income).run {
            // For an fPayPrice of "12.5" the row reads +12.5; no formatting or rounding is
            // applied.
            text = "+${bean?.fPayPrice}"
        }
        holder.view.findViewById<ImageView>(UIAdpDiagnosisServiceIncome.instance.id_avatar)
            .run {
                // circleCropTransform crops the image to a circle. Glide.with(context) ties the
                // load to that context's lifecycle, and into(this) clears any earlier request on a
                // reused ImageView before the new one starts.
                val requestOptions = RequestOptions.circleCropTransform()
                Glide.with(context)
                    .load(bean?.fProfilePhoto)
                    .apply(requestOptions)
                    .into(this)
            }
    }
}
