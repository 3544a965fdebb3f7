/*
 * Shows a single-choice list of AcademicTitle options, each row a name beside a circle icon. Rows
 * are built from the UIAdpCommonOption layout and filled by convert, which compares each row's
 * position with selectPosition.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpCommonOption
import com.brinerix.app.model.user.AcademicTitle
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable

/**
 * <p/>
 * 单选，圆圈选中变
 */
class CommonOptionAdapter2(private val context: Context, options: ArrayList<AcademicTitle>) : BaseRecyclerAdapter<AcademicTitle>(options) {

    /**
     * Position of the one selected row; the initial 0 shows the first row as selected before any
     * choice is made.
     */
    var selectPosition=0

    override fun initView(): View = UIAdpCommonOption().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: AcademicTitle?, position: Int) {
        val con=holder.view
        val icon=con.findViewById<ImageView>(UIAdpCommonOption.instance.id_icon)
        val title=con.findViewById<TextView>(UIAdpCommonOption.instance.id_title)
        title.text=bean?.fName
        // Both branches set the icon, so a reused row view never keeps another row's selected
        // state.
        if(selectPosition==position) icon.backgroundDrawable= context.resources.getDrawable(R.mipmap.ic_selected)
        else icon.backgroundDrawable= context.resources.getDrawable(R.mipmap.ic_unselect)
    }
}
