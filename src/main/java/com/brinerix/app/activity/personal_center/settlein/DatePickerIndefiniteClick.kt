/*
 * Indefinite-period button for the first date picker: it calls returnData2 instead of returnData,
 * then dismisses the dialog.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.view.View

internal class DatePickerIndefiniteClick(private val listener: InitDatePickerListener): View.OnClickListener{
    override fun onClick(v: View?) {
        listener.activity.datePicker.returnData2()
        listener.activity.datePicker.dismiss()//关闭弹窗
    }

}
