/*
 * Fills each review row with the reviewer's nickname, comment, satisfaction text, comment time and
 * avatar. The time string goes through DateTimeUtil: it is turned into milliseconds, then
 * formatted for display. The avatar is loaded by Glide with the shared avatar options.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.GlideOptions
import com.brinerix.app.layout.adapter.UIAdpEvaluate
import com.brinerix.app.model.expert.ExpertEvaluate
import com.brinerix.app.util.DateTimeUtil
import com.bumptech.glide.Glide
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

class EvaluateAdapter(private val context: Context, evaluate: ArrayList<ExpertEvaluate>) : BaseRecyclerAdapter<ExpertEvaluate>(evaluate) {


    override fun initView(): View = UIAdpEvaluate().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: ExpertEvaluate?, position: Int) {

        holder.view.findViewById<TextView>(UIAdpEvaluate.instance.id_username).text = bean?.fNickName
        holder.view.findViewById<TextView>(UIAdpEvaluate.instance.id_content).text = bean?.fComment
        holder.view.findViewById<TextView>(UIAdpEvaluate.instance.id_satisfaction).text = bean?.fSatisfactionCHS
        // The date view is written only when fCommentTime is non-null, so a recycled row bound to
        // a review without a time keeps the date text it already had.
        bean?.fCommentTime?.let {
            val dateTime = DateTimeUtil.formatDateTime(DateTimeUtil.getTimeMill(it))
            holder.view.findViewById<TextView>(UIAdpEvaluate.instance.id_date).text = dateTime
        }
        // Glide.with(context) ties the image request to that context's lifecycle.
        Glide.with(context).load(bean?.fProfilePhoto).apply(GlideOptions.avatarOption()).into(holder.view.findViewById<ImageView>(UIAdpEvaluate.instance.id_avatar))
    }
}
