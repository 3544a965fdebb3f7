/*
 * Shows a single-choice list of CropsDictionary names as text chips. convert compares each row's
 * position with selectPosition: the match gets white text on a green background, and every other
 * row gets grey text on a grey background.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpCommonOption3
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

/**
 * <p/>
 * 文字被选中后改背景
 */
class CommonOptionAdapter4(private val context: Context, options: ArrayList<CropsDictionary>) : BaseRecyclerAdapter<CropsDictionary>(options) {

    /**
     * The initial 0 shows the first crop as selected; a new value affects only rows bound after it
     * is assigned.
     */
    var selectPosition=0

    override fun initView(): View = UIAdpCommonOption3().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: CropsDictionary?, position: Int) {
        val con=holder.view
        val title=con.findViewById<TextView>(UIAdpCommonOption3.instance.id_title)
        title.text=bean?.name
        // Text color and background are both set in each branch, so a reused view drops the
        // previous row's look.
        if(selectPosition==position) {
            title.textColor = Color.WHITE
            title.backgroundDrawable= context.resources.getDrawable(R.drawable.btn_bg_green_color2)
        }
        else {
            title.textColor = context.resources.getColor(R.color.grey_main)
            title.backgroundDrawable =context.resources.getDrawable(R.drawable.btn_bg_grey_color)
        }
    }
}
