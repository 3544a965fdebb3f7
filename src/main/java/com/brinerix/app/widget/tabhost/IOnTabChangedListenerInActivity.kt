/*
 * Lets the tab activity learn which zero-based tab was selected, after the pager has already moved
 * to it.
 */
package com.brinerix.app.widget.tabhost

/**
 * 由标签页 Activity 实现: 切换到第 position 个标签时回调
 */
interface IOnTabChangedListenerInActivity {
    fun onTabChanged(position: Int)
}
