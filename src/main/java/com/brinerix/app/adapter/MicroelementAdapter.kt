/*
 * Binds MicroelementModel items to rows that each show a single name taken from one of two fields.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpMicroelement
import com.brinerix.app.model.mall.MicroelementModel

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

class MicroelementAdapter(var context: Context, elements:ArrayList<MicroelementModel>):BaseRecyclerAdapter<MicroelementModel>(elements){

    override fun initView(): View {
       return UIAdpMicroelement().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: MicroelementModel?, position: Int) {
        val itemName=holder.view.find<TextView>(UIAdpMicroelement.instance.id_name)
        // Uses fertilizer_product_general when it is non-null, otherwise
        // pesticide_registration_name. For example, a null general name with registration name "X"
        // shows "X", and a null bean sets null text.
        itemName.text=bean?.let { bean.fertilizer_product_general?:bean.pesticide_registration_name }
    }
}
