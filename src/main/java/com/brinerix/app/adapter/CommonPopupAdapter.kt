/*
 * Lists OnlineCourseFilter names for a popup, coloring the row at clickPosition with the primary
 * color and every other row with the hint grey.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpCommonPopup
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseFilter
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.textColor

class CommonPopupAdapter (var context: Context, data: ArrayList<OnlineCourseFilter>) : BaseRecyclerAdapter<OnlineCourseFilter>(data) {

    /**
     * Starts at -1, which matches no row position, so no row is highlighted until the caller sets
     * a clicked index.
     */
    var clickPosition=-1

    override fun initView(): View = UIAdpCommonPopup().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: OnlineCourseFilter?, position: Int) {
        val con=holder.view
        val item=con.findViewById<TextView>(UIAdpCommonPopup.instance.id_item)
        // A null bean or a null name becomes an empty label.
        val name=bean?.name ?: ""
        item.text=name
        if(clickPosition==position) item.textColor=context.resources.getColor(R.color.colorPrimary)
        else item.textColor=context.resources.getColor(R.color.grey_hint)
    }
}
