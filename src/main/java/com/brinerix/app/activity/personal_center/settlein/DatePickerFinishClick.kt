/*
 * Confirm for the first date picker: it calls returnData to deliver the chosen date, then
 * dismisses the dialog.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.view.View

internal class DatePickerFinishClick(private val listener: InitDatePickerListener) : View.OnClickListener{
    override fun onClick(v: View?) {
        listener.activity.datePicker.returnData()//获取选择的时间
        listener.activity.datePicker.dismiss()//关闭弹窗
    }

}
