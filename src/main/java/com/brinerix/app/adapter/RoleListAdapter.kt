/*
 * Shows each settle-in role's fName as a row title and hides the title for roles whose fTbType is
 * empty or "cjgly".
 */
package com.brinerix.app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpRoleList
import com.brinerix.app.model.user.SettleInRoleListData
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import java.util.ArrayList

class RoleListAdapter(private val context: Context, roles: ArrayList<SettleInRoleListData>?) : BaseRecyclerAdapter<SettleInRoleListData>(roles) {
    override fun initView(): View {
        return UIAdpRoleList().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: SettleInRoleListData?, position: Int) {
        val title: TextView = holder.view.findViewById(UIAdpRoleList.instance.id_title)
        title.text = bean?.fName
        // TextUtils.isEmpty treats a null fTbType, or a null bean, as empty, so those rows are
        // hidden too; setting visibility in both branches makes the result depend only on this
        // bean.
        if (TextUtils.isEmpty(bean?.fTbType) || bean?.fTbType == "cjgly") {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
        }
    }
}
