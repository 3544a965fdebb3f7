/*
 * Splits space so columns stay equal: with space 30 and 3 columns, left and right are 0 and 20, 10
 * and 10, 20 and 0; rows after the first get space on top.
 */
package com.brinerix.app.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表/网格条目间距: space 为条目之间的间隔, spanCount 为列数（列表为 1）
 */
class RecyclerItemDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        if (position >= spanCount) {
            outRect.top = space
        }
    }
}
