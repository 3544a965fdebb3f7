/*
 * Confirm for the second date picker: it calls returnData to deliver the chosen date, then
 * dismisses the dialog.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.view.View

internal class DatePicker2FinishClick(private val listener: InitDatePicker2Listener): View.OnClickListener{
    override fun onClick(v: View?) {
        listener.activity.datePicker2.returnData()//获取选择的时间
        listener.activity.datePicker2.dismiss()//关闭弹窗
    }

}
