/*
 * Dismisses the owning activity's date picker without passing the chosen date back.
 */
package com.brinerix.app.activity.personal_center.sign

import android.view.View

class DatePickerCancelClickListener(private val layout: DatePickerLayoutListener): View.OnClickListener {
    override fun onClick(v: View?) {
        layout.activity.datePicker.dismiss()
    }
}
