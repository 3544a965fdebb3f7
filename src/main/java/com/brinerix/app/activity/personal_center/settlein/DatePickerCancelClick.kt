/*
 * Cancel for the first date picker: it dismisses the dialog without calling returnData, so no date
 * is delivered.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.view.View

internal class DatePickerCancelClick(private val listener: InitDatePickerListener): View.OnClickListener{
    override fun onClick(v: View?) {
        listener.activity.datePicker.dismiss()//隐藏
    }
}
