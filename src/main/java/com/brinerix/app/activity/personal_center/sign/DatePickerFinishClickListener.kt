/*
 * Commits the picker's current date through returnData, then dismisses the picker; reversing the
 * two calls could close it before the date is delivered.
 */
package com.brinerix.app.activity.personal_center.sign

import android.view.View

class DatePickerFinishClickListener(private val layout: DatePickerLayoutListener): View.OnClickListener {
    override fun onClick(v: View?) {
        layout.activity.datePicker.returnData()
        layout.activity.datePicker.dismiss()
    }
}
