/*
 * Binds strategy schemes to rows whose buttons depend on the adapter's type: "0" and "1" show a
 * view-only button, and "2" adds a delete button and a modify button. Delete and release taps go
 * to the caller through onSchemClick, while the modify or view button opens
 * ExpertFormulateSchemeActivity directly. The type is fixed at construction and is read both when
 * laying out the buttons and when a tap decides which extras to send.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.expert.ExpertFormulateSchemeActivity
import com.brinerix.app.layout.adapter.UIAdpSchemeLibraryCommon
import com.brinerix.app.model.expert.StrategyDetail
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import java.io.Serializable
import java.util.ArrayList

class SchemeLibraryCommonAdapter(private val context: Context, schemeLibraries: ArrayList<StrategyDetail>,val type : String) : BaseRecyclerAdapter<StrategyDetail>(schemeLibraries) {
    override fun initView(): View {
        return UIAdpSchemeLibraryCommon().createView(AnkoContext.create(context, this))
    }

    /**
     * Set by the owning screen to receive delete and release taps; while it is null, those taps do
     * nothing.
     */
    var onSchemClick : OnSchemClick? =null

    override fun convert(holder: BaseRecyclerAdapter.ViewHolder, bean: StrategyDetail?, position: Int) {
        val tvPrice : TextView = holder.view.findViewById(UIAdpSchemeLibraryCommon.instance.id_price)
        // A missing price is shown as the currency symbol followed by 0.0 rather than left blank.
        if (bean?.fPrice != null) {
            tvPrice.text = context.getString(R.string.price_symbol) + bean.fPrice
        } else {
            tvPrice.text = context.getString(R.string.price_symbol) + "0.0"
        }
        val tvTitle : TextView = holder.view.findViewById(UIAdpSchemeLibraryCommon.instance.id_scheme)
        tvTitle.text = bean?.fName
        val tvRelease :TextView = holder.view.findViewById(UIAdpSchemeLibraryCommon.instance.id_release)
        val tvModify :TextView = holder.view.findViewById(UIAdpSchemeLibraryCommon.instance.id_modify)
        val tvDelete :TextView = holder.view.findViewById(UIAdpSchemeLibraryCommon.instance.id_delete)
        // The callbacks run only when the bound bean is non-null.
        tvDelete.setOnClickListener {
            if(bean!=null){onSchemClick?.onDelete(bean)}
        }
        tvRelease.setOnClickListener {
            if(bean!=null){onSchemClick?.onRelease(bean)}
        }
        // Types "0" and "1" send the whole scheme as a Serializable extra with edit flag "1"; any
        // other type sends only the strategyId, with flag "2".
        tvModify.setOnClickListener {
            if(type=="1"||type=="0"){
                var intent = Intent(context,ExpertFormulateSchemeActivity::class.java)
                intent.putExtra("strategyId",bean?.fId)
                intent.putExtra("com.brinerix.app.key.expert.scheme",bean as Serializable?)
                intent.putExtra("com.brinerix.app.key.expert.scheme.is.edit","1")
                context.startActivity(intent)
            }else{
                var intent = Intent(context,ExpertFormulateSchemeActivity::class.java)
                intent.putExtra("strategyId",bean?.fId)
                intent.putExtra("com.brinerix.app.key.expert.scheme.is.edit","2")
                context.startActivity(intent)
            }
        }
        // Release is hidden for every matched type. A type outside "0" to "2" matches nothing
        // here, so the buttons keep whatever visibility and text the view already had.
        when(type){
            "0"->{
                tvPrice.visibility=View.VISIBLE
                tvRelease.visibility=View.GONE
                tvDelete.visibility=View.GONE
                tvModify.visibility=View.VISIBLE
                tvModify.text = "查看"
            }
            "1"->{
                tvPrice.visibility=View.VISIBLE
                tvDelete.visibility=View.GONE
                tvModify.visibility=View.VISIBLE
                tvRelease.visibility=View.GONE
                tvModify.text = "查看"
            }
            "2"->{
                tvPrice.visibility=View.VISIBLE
                tvRelease.visibility=View.GONE
                tvDelete.visibility=View.VISIBLE
                tvModify.visibility=View.VISIBLE
                tvModify.text = "修改"
            }
        }
    }

    /**
     * Implemented by the screen that owns the list to act on a scheme's delete or release button;
     * both methods receive the bound bean, which is never null here.
     */
    interface OnSchemClick{
        fun onDelete(bean : StrategyDetail)
        fun onRelease(bean : StrategyDetail)
    }

}
