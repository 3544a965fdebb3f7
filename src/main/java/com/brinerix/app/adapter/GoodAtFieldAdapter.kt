/*
 * Shows a checkbox list of AcademicTitle options and records up to five selections in selectData.
 * Each selection is keyed by row position, with the option's fId as the value. Check state is
 * rebuilt from selectData on each bind, so recycled rows show the right state.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import com.brinerix.app.layout.adapter.UIAdpGoodAtField
import com.brinerix.app.model.user.AcademicTitle
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext

class GoodAtFieldAdapter(private val context: Context, options: ArrayList<AcademicTitle>) : BaseRecyclerAdapter<AcademicTitle>(options) {
    override fun initView(): View = UIAdpGoodAtField().createView(AnkoContext.create(context, this))

    /**
     * Keys are adapter positions, so entries match options only while the list keeps its order;
     * the values are the chosen fIds.
     */
    val selectData: HashMap<Int, String?> = HashMap()

    override fun convert(holder: ViewHolder, bean: AcademicTitle?, position: Int) {
        val cbTitle = holder.view.findViewById<CheckBox>(UIAdpGoodAtField.instance.id_title)
        cbTitle.text = bean?.fName

        // The listener is cleared first so that restoring isChecked from selectData does not fire
        // the previous binding's listener and change the map.
        cbTitle.setOnCheckedChangeListener(null)
        if (selectData.containsKey(position)) {
            cbTitle.isChecked = true
        } else {
            cbTitle.isChecked = false
        }

        cbTitle?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // With five entries already stored, a sixth check shows a toast and unchecks the
                // box. That fires this listener again with isChecked false, and the remove finds
                // no entry, so the map keeps its five.
                if (selectData.size < 5) {
                    cbTitle.isChecked = true
                    selectData.put(position, bean?.fId)
                } else {
                    Toast.makeText(context, "最多能选5个", Toast.LENGTH_SHORT).show()
                    cbTitle.isChecked = false
                }
            } else selectData.remove(position)
        }

    }
}
