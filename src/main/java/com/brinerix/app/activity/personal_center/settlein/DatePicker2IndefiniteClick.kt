/*
 * Indefinite-period button for the second date picker: it calls returnData2 instead of returnData,
 * then dismisses the dialog.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.view.View

internal class DatePicker2IndefiniteClick (private val listener: InitDatePicker2Listener) : View.OnClickListener{
    override fun onClick(v: View?) {
        listener.activity.datePicker2.returnData2()
        listener.activity.datePicker2.dismiss()//关闭弹窗
    }

}
