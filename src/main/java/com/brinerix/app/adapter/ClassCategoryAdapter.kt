/*
 * Shows a fixed array of category titles, each on a text view whose background is the drawable at
 * the same index in icons.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brinerix.app.layout.adapter.UIAdpClassCategory

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter2

class ClassCategoryAdapter(
    private val context: Context,
    titles: Array<String>,
    private val icons: IntArray
) : BaseRecyclerAdapter2<String>(titles) {
    override fun initView(): View {
        return UIAdpClassCategory().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: String?) {
        holder.view.find<TextView>(UIAdpClassCategory.instance.id_item).run {
            text = bean
            // icons must hold an entry for every title position, in the same order as titles; the
            // row at position 2 uses icons[2].
            backgroundDrawable = this@ClassCategoryAdapter.context.resources.getDrawable(icons[holder.adapterPosition])
        }
    }
}
