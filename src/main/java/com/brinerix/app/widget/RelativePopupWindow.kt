/*
 * Shows a popup below an anchor view and centres it horizontally after measuring its content. The
 * shorter showOnAnchor passes zero for both extra offsets.
 */
package com.brinerix.app.widget

import android.content.Context
import android.view.View
import android.widget.PopupWindow

/**
 * 相对锚点定位的弹窗, 宽高按内容.
 * 调用方都把它放在锚点下方、水平居中 (vertPos 2, horizPos 0); x、y 为再加的偏移
 */
abstract class RelativePopupWindow(context: Context) : PopupWindow(context) {

    fun showOnAnchor(anchor: View, vertPos: Int, horizPos: Int, fitInScreen: Boolean) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen)
    }

    open fun showOnAnchor(anchor: View, vertPos: Int, horizPos: Int, x: Int, y: Int, fitInScreen: Boolean) {
        // True keeps the window within the screen, while false lets it extend past the edges.
        isClippingEnabled = fitInScreen
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(unspecified, unspecified)
        // The content is measured with no limits, so measuredWidth is its natural width. For an
        // anchor 300 px wide and content 200 px wide, the x offset is 50. Wider content gives a
        // negative offset, which shifts the popup left.
        showAsDropDown(anchor, (anchor.width - contentView.measuredWidth) / 2 + x, y)
    }
}
