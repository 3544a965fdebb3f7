/*
 * Shows City items in rows of the shared address layout; initView builds each row view and convert
 * writes the city's cityName into its name field.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpAddressCommon
import com.brinerix.app.model.address.City

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter

class AddressCityAdapter(
    var context: Context,
    cities: ArrayList<City>
) :
    BaseRecyclerAdapter<City>(cities) {
    override fun initView(): View {
        return UIAdpAddressCommon().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: City?, position: Int) {
        // A null bean passes null text through the safe call.
        holder.view.find<TextView>(UIAdpAddressCommon.instance.id_name).text = bean?.cityName
    }
}
