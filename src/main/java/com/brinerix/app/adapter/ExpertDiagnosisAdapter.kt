/*
 * Builds each expert card with avatar, satisfaction percentage, name, gender, title, company,
 * crops and fields of specialty, plus a consult button. Tapping the button opens
 * ReleaseRewardActivity with the expert's fUserId and a type of "1". The button is shown or hidden
 * on each bind, depending on the signed-in user's fTbType in BaseData, so every row reflects the
 * current user.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.BaseData
import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.grower.ReleaseRewardActivity
import com.brinerix.app.layout.adapter.UIAdpExpertDiagnosis
import com.brinerix.app.model.expert.ExpertInfo
import com.bumptech.glide.Glide
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

class ExpertDiagnosisAdapter(private val context: Context, experts: ArrayList<ExpertInfo>) : BaseRecyclerAdapter<ExpertInfo>(experts) {

    override fun initView(): View = UIAdpExpertDiagnosis().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: ExpertInfo?, position: Int) {
        // The button's colour (colorPrimary) and label are reset on every bind, before its
        // visibility is decided below.
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_isOnline).setTextColor(context.resources.getColor(R.color.colorPrimary))
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_isOnline).text = "立即咨询"
        Glide.with(context).load(bean?.fProfilePhoto).apply(GlideOptions.avatarOption()).into(holder.view.findViewById<ImageView>(UIAdpExpertDiagnosis.instance.id_avatar))
        // Missing values fall back to empty strings, so the text never contains "null". For
        // example, with fSatisfiedPer 95 the text is the hint followed by "95%".
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_satisfied_per).text = context.getString(R.string.satisfied_hint) + (bean?.fSatisfiedPer ?: "") + "%"
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_name).text = bean?.fName ?: ""
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_gender).text = bean?.fSexCHS ?: ""
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_title).text = bean?.fPositionalTitleName ?: ""
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_college).text = bean?.fCompanyName ?: ""
        // TextUtils.isEmpty treats both null and "" crop names as absent and shows a fixed
        // placeholder in either case.
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_specialty).text = "擅长作物：" + (if (TextUtils.isEmpty(bean?.beGoodAtCropsName)) "未添加" else bean?.beGoodAtCropsName)
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_field).text = context.getString(R.string.satisfied_field_hint) + (bean?.beGoodAtFieldName ?: "")
        holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_isOnline).setOnClickListener {
            val intent = Intent(context, ReleaseRewardActivity::class.java)
            // Extras for ReleaseRewardActivity: expertId is the expert's fUserId, which can be
            // null, and type is the string "1".
            intent.putExtra("expertId", bean?.fUserId)
            intent.putExtra("type", "1")
            context.startActivity(intent)
        }
        // Visibility is set in both branches because rows are recycled. Setting it in only one
        // branch would leave a reused row in the state of its previous expert.
        if (BaseData.user.fTbType=="detail_2"){
            holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_isOnline).visibility = View.GONE
        }else{
            holder.view.findViewById<TextView>(UIAdpExpertDiagnosis.instance.id_isOnline).visibility = View.VISIBLE
        }


    }

}
