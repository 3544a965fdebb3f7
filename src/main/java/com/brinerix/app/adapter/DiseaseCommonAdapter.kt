/*
 * Shows the name of each CropsDictionary entry in a single-text row built from the
 * UIAdpDiseaseCommon Anko layout, with list storage and holder handling left to
 * BaseRecyclerAdapter.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpDiseaseCommon
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter

import org.jetbrains.anko.AnkoContext

/*
常见病虫害
 */
class DiseaseCommonAdapter(private val context:Context,crops:ArrayList<CropsDictionary>?):BaseRecyclerAdapter<CropsDictionary>(crops) {
    override fun initView(): View {
        return UIAdpDiseaseCommon()
            .createView(AnkoContext.create(context,this))
    }

    override fun convert(holder: ViewHolder, bean: CropsDictionary?, position: Int) {
        // The view is looked up on every bind; a null bean sets the text to null, which TextView
        // shows as empty.
        holder.getView().findViewById<TextView>(UIAdpDiseaseCommon.instance.id_menu_name).text=bean?.name

    }
}
