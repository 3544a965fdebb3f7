/*
 * Popup window that lists OnlineCourseFilter entries in a vertical RecyclerView and opens next to
 * a clicked view. On Lollipop and later it plays a circular reveal from the centre of that view.
 * setAdapter must run first: before it, getAdapter returns null and refresh only stores the list.
 */
package com.brinerix.app.fragment.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.adapter.CommonPopupAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseFilter
import com.brinerix.app.widget.RelativePopupWindow

class OnlineClassCommonPopup(context: Context) : RelativePopupWindow(context) {
    var context: Context = context
    private var adapter: CommonPopupAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var listData = ArrayList<OnlineCourseFilter>()

    init {
        contentView = UICommonViews.popupCommon(this.context)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Focusable plus outside-touchable with a non-null background lets a touch outside close
        // the popup.
        isFocusable = true   // 设置PopupWindow可获得焦点
        isOutsideTouchable = true   // 设置PopupWindow可触摸
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turns off the window animation so the circular reveal is the only opening effect.
            animationStyle = 0
        }

        recyclerView = contentView.findViewById(UICommonViews.id_recyclerview_popup)
    }

    /**
     * Each call builds a new layout manager and adapter, replacing any earlier ones.
     */
    fun setAdapter(listData: ArrayList<OnlineCourseFilter>) {
        this.listData = listData
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = CommonPopupAdapter(context, listData)
        recyclerView?.adapter = adapter
    }

    fun getAdapter(): CommonPopupAdapter?{
        return adapter
    }

    /**
     * Hands the new list to the current adapter; nothing is redrawn when setAdapter has not run.
     */
    fun refresh(data:  ArrayList<OnlineCourseFilter>) {
        listData = data
        adapter?.refresh(listData)
    }


    //anchor 这个是我们点击的view，用于获取view自身在屏幕的位置。
    override fun showOnAnchor(anchor: View, vertPos: Int, horizPos: Int, x: Int, y: Int, fitInScreen: Boolean) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen)
        // ViewAnimationUtils.createCircularReveal exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor)
        }
    }

    //弹窗点开的动画效果
    //anchor 这个是我们点击的view，用于获取view自身在屏幕的位置。
    private fun circularReveal(anchor: View) {
        contentView.apply {
            // Deferred so the content has been attached and laid out, which makes the screen
            // positions real and the reveal valid.
            post {
                //view的位置
                val location = IntArray(2)
                getLocationOnScreen(location)

                //施动的view
                val viewLocation = IntArray(2)
                anchor.getLocationOnScreen(viewLocation)
                //起点就选择在控件中间
                val cx = viewLocation[0] - location[0] + anchor.width / 2
                val cy = viewLocation[1] - location[1] + anchor.height / 2

                //分类讨论  距离左上角的距离
                measure(0, 0)
                // The radius reaches the farthest corner: width 300, height 200, cx 90, cy 50
                // gives hypot(210, 150) ≈ 258.
                val finalRadius = Math.hypot(
                        Math.max(cx, (measuredWidth - cx)).toDouble(), Math.max(cy, measuredHeight - cy).toDouble())

                val animator = ViewAnimationUtils.createCircularReveal(this,
                        cx, cy, 0f, finalRadius.toFloat())
                // Reveal lasts 200 ms.
                animator.duration = 200
                animator.start()
            }
        }
    }
}
