package com.brinerix.app.widget

import android.content.Context
import android.view.View
import android.widget.PopupWindow

/**
 * 相对锚点定位的弹窗.
 * vertPos: 0 居中, 1 在上方, 2 在下方, 3 顶边对齐, 4 底边对齐;
 * horizPos: 0 居中, 1 在左侧, 2 在右侧, 3 左边对齐, 4 右边对齐; x、y 为再加的偏移
 */
abstract class RelativePopupWindow(context: Context) : PopupWindow(context) {

    fun showOnAnchor(anchor: View, vertPos: Int, horizPos: Int, fitInScreen: Boolean) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen)
    }

    open fun showOnAnchor(anchor: View, vertPos: Int, horizPos: Int, x: Int, y: Int, fitInScreen: Boolean) {
        isClippingEnabled = fitInScreen
        contentView.measure(measureSpec(width), measureSpec(height))
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight
        // showAsDropDown 的纵向偏移从锚点底边算起
        val yOff = when (vertPos) {
            1 -> -anchor.height - popupHeight
            2 -> 0
            3 -> -anchor.height
            4 -> -popupHeight
            else -> -(anchor.height + popupHeight) / 2
        }
        val xOff = when (horizPos) {
            1 -> -popupWidth
            2 -> anchor.width
            3 -> 0
            4 -> anchor.width - popupWidth
            else -> (anchor.width - popupWidth) / 2
        }
        showAsDropDown(anchor, xOff + x, yOff + y)
    }

    // 宽高为 WRAP_CONTENT / MATCH_PARENT 时按内容量
    private fun measureSpec(size: Int): Int = if (size < 0)
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    else
        View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
}
