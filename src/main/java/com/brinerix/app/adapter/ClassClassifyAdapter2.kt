/*
 * Shows CropsDictionary names in a list where the row at clickPosition is highlighted with a green
 * background and the primary colour, and every other row is grey with no background.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brinerix.app.R
import com.brinerix.app.layout.adapter.UIAdpClassClassify
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.find
import org.jetbrains.anko.textColor

import notL.common.library.adapter.BaseRecyclerAdapter

class ClassClassifyAdapter2(
    private val context: Context,
    classify: ArrayList<CropsDictionary>
) : BaseRecyclerAdapter<CropsDictionary>(classify) {
    override fun initView(): View {
        return UIAdpClassClassify().createView(AnkoContext.create(context, this))
    }

    /**
     * -1 matches no position, so no row is highlighted until a caller sets it; a new value shows
     * on a row only when that row is bound again.
     */
    var clickPosition = -1
    override fun convert(holder: ViewHolder, bean: CropsDictionary?, position: Int) {
        holder.view.find<TextView>(UIAdpClassClassify.instance.id_name).run {
            text = bean?.name
            when {
                clickPosition == position -> {
                    backgroundDrawable = this@ClassClassifyAdapter2.context.resources.getDrawable(R.drawable.bg_green3)
                    textColor = this@ClassClassifyAdapter2.context.resources.getColor(R.color.colorPrimary)
                }
                else -> {
                    // Both branches set the text colour and background, so a reused row drops any
                    // highlight it had.
                    textColor = this@ClassClassifyAdapter2.context.resources.getColor(R.color.grey_main)
                    backgroundDrawable = null
                }
            }
        }
    }
}
