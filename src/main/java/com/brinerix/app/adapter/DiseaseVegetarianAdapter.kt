/*
 * Binds each DiseaseVegetarian record's dosage, fertilizer, disease, method and explanation into a
 * row built by UIAdpDiseaseVegetarian. Taps on the row's delete area go to an outside listener.
 * The base adapter calls initView to create a row and convert to fill it, and removing the item is
 * left to whoever sets onDelete.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpDiseaseVegetarian
import com.brinerix.app.model.expert.DiseaseVegetarian
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

class DiseaseVegetarianAdapter(private val context: Context, fertilizer: ArrayList<DiseaseVegetarian>) : BaseRecyclerAdapter<DiseaseVegetarian>(fertilizer) {

    /**
     * Optional callback; while it is null, delete taps do nothing.
     */
    var onDelete: OnDelete? = null

    override fun initView(): View = UIAdpDiseaseVegetarian().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: DiseaseVegetarian?, position: Int) {
        holder.view.findViewById<EditText>(UIAdpDiseaseVegetarian.instance.id_dosage).setText(bean?.dosage)
        holder.view.findViewById<EditText>(UIAdpDiseaseVegetarian.instance.id_fertilizer_name).setText(bean?.fertilizer)
        holder.view.findViewById<EditText>(UIAdpDiseaseVegetarian.instance.id_disease).setText(bean?.diseaseVegetarian)
        holder.view.findViewById<TextView>(UIAdpDiseaseVegetarian.instance.id_method).setText(bean?.method)
        holder.view.findViewById<EditText>(UIAdpDiseaseVegetarian.instance.id_explain).setText(bean?.explain)

        holder.view.findViewById<LinearLayout>(UIAdpDiseaseVegetarian.instance.id_deletd).setOnClickListener {
            // Passes the position that convert received for this row; this adapter does not change
            // its own list here.
            onDelete?.delete(position)
        }

    }

    /**
     * Callback contract: delete receives the position of the row whose delete area was tapped.
     */
    interface OnDelete {
        fun delete(position: Int)
    }
}
