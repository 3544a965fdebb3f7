/*
 * Binds the buttons of the first date picker's custom layout. Cancel closes it. Finish returns the
 * selected date. The indefinite button returns the long-term value. Each button dismisses
 * datePicker.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.view.View
import android.widget.TextView

import com.brinerix.app.R

import notL.widgets.library.datepickview.listener.CustomListener

class DatePickerOneLayout(val activity: AEAndCooperativesApplyEnterActivity) : CustomListener {
    override fun customLayout(view: View?) {
        //初始化自定义样式中自带的控件并添加自己的响应事件
        val cancel = view?.findViewById<TextView>(R.id.tv_cancel)
        cancel?.setOnClickListener {
            //取消dialog
            activity.datePicker.dismiss()
        }
        val finish = view?.findViewById<TextView>(R.id.tv_finish)
        finish?.setOnClickListener {
            //获取选中的时间并返回给主界面
            activity.datePicker.returnData()
            // The data is returned before the dialog is dismissed. If the view is null, no button
            // is bound.
            activity.datePicker.dismiss()
        }
        val indefinite = view?.findViewById<TextView>(R.id.indefinite_period)
        indefinite?.setOnClickListener {
            //返回长期并关闭dialog
            activity.datePicker.returnData2()
            activity.datePicker.dismiss()
        }
    }
}
