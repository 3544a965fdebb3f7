/*
 * Lists the chapters of an online course, each with a name, a video length and an icon. convert
 * marks the row whose position equals clickPosition with darker grey text and the selected catalog
 * icon, while every other row gets hint-grey text and the plain icon. The caller owns
 * clickPosition, and a change shows only once rows are bound again.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpCourseCatalog
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseCatalog
import notL.common.library.adapter.BaseRecyclerAdapter
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

/**
 * <p/>
 * 在线课堂--课程章节目录
 */
class CourseCatalogAdapter(private val context: Context, catelogs: ArrayList<OnlineCourseCatalog>) : BaseRecyclerAdapter<OnlineCourseCatalog>(catelogs) {

    /**
     * -1 never equals a row position, so at first every chapter is drawn unselected.
     */
    var clickPosition=-1

    override fun initView(): View = UIAdpCourseCatalog().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: OnlineCourseCatalog?, position: Int) {
        val con=holder.view
        val name=con.findViewById<TextView>(UIAdpCourseCatalog.instance.id_name)
        val icon=con.findViewById<ImageView>(UIAdpCourseCatalog.instance.id_icon)
        val videoLength=con.findViewById<TextView>(UIAdpCourseCatalog.instance.id_video_length)
        name.text=bean?.name
        videoLength.text=bean?.lengthTime
        // Name color, length color and icon are all set in both branches, so a reused row view
        // carries no state from another chapter.
        if(clickPosition==position) {
            name.textColor=context.resources.getColor(R.color.grey_main)
            videoLength.textColor=context.resources.getColor(R.color.grey_main)
            icon.backgroundDrawable=context.resources.getDrawable(R.mipmap.ic_catalog_selected)
        }
        else {
            name.textColor=context.resources.getColor(R.color.grey_hint)
            videoLength.textColor=context.resources.getColor(R.color.grey_hint)
            icon.backgroundDrawable=context.resources.getDrawable(R.mipmap.ic_catalog)
        }
    }
}
