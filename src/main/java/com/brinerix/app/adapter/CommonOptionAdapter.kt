/*
 * Shows SettleInDetail options as rows with a title and an icon that marks the selected one; the
 * row whose position equals selectPosition gets the selected icon and all other rows the
 * unselected one.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpCommonOption
import com.brinerix.app.model.user.SettleInDetail

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.find

import notL.common.library.adapter.BaseRecyclerAdapter

class CommonOptionAdapter(
    private val context: Context,
    options: ArrayList<SettleInDetail>
) : BaseRecyclerAdapter<SettleInDetail>(options) {
    override fun initView(): View {
        return UIAdpCommonOption().createView(AnkoContext.create(context, this))
    }

    /**
     * Starts at 0, so the first row shows as selected; a new value appears on a row only when that
     * row is bound again.
     */
    var selectPosition = 0

    override fun convert(holder: ViewHolder, bean: SettleInDetail?, position: Int) {
        holder.view.find<ImageView>(UIAdpCommonOption.instance.id_icon).run {
            // The title goes to its own text view, not to the icon this block runs on.
            holder.view.find<TextView>(UIAdpCommonOption.instance.id_title).text =
                bean?.fName
            when (selectPosition) {
                position -> backgroundDrawable = this@CommonOptionAdapter.context.resources.getDrawable(R.mipmap.ic_selected)
                else -> backgroundDrawable = this@CommonOptionAdapter.context.resources.getDrawable(R.mipmap.ic_unselect)
            }
        }
    }
}
