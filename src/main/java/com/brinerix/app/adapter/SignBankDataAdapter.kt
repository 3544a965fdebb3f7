/*
 * Shows a list of SignBaseDataItem entries as recycler rows, one bank branch name per row.
 * initView builds a row from the UIAdpAddressCommon layout through Anko. convert then writes the
 * bound item's name into that row's id_name text view.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpAddressCommon
import com.brinerix.app.model.sign.SignBaseDataModel
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class SignBankDataAdapter(val context: Context, signBaseDataItem: ArrayList<SignBaseDataModel.SignBaseDataItem>) : BaseRecyclerAdapter<SignBaseDataModel.SignBaseDataItem>(signBaseDataItem) {


    override fun initView(): View {
        // Passing false keeps Anko from setting the built view as activity content.
        return UIAdpAddressCommon().createView(AnkoContext.create(context, this, false))
    }

    override fun convert(holder: ViewHolder, bean: SignBaseDataModel.SignBaseDataItem?, position: Int) {
        // A null bean yields null text, which a TextView shows as empty.
        holder.getView().find<TextView>(UIAdpAddressCommon.instance.id_name).text = bean?.bankBranchName
    }
}
