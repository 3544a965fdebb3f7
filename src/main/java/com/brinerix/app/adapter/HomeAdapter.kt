/*
 * Binds each title string into a cell built by UIAdpHome and sets the icon resource at the
 * holder's adapter position.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpHome

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter2

/**
 * Menu grid of the home screens: each title with the icon at the same index of icons.
 */
class HomeAdapter(
    private val context: Context,
    titles: Array<String>,
    private val icons: IntArray
) : BaseRecyclerAdapter2<String>(titles) {
    override fun initView(): View = UIAdpHome().createView(AnkoContext.create(context, this))

    override fun convert(holder: ViewHolder, bean: String?) {
        holder.view.find<TextView>(UIAdpHome.instance.id_title_tv).text = bean
        // The icons array must be at least as long as titles, or this index throws.
        holder.view.find<ImageView>(UIAdpHome.instance.id_icon_iv).setImageResource(icons[holder.adapterPosition])
    }
}
