/*
 * Grid layout manager that refuses vertical scrolling, leaving vertical gestures to the enclosing
 * scrolling parent.
 */
package com.brinerix.app.util

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 内容全部展开的网格布局: 放在滚动视图里, 高度随内容, 自身不纵向滚动
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false
}
