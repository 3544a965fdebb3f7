/*
 * Cancel for the second date picker: it dismisses the dialog without calling returnData, so no
 * date is delivered.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.view.View

internal class DatePicker2CancelClick(private val listener: InitDatePicker2Listener) : View.OnClickListener{
    override fun onClick(v: View?) {
        listener.activity.datePicker2.dismiss()//隐藏
    }

}
