/*
 * Binds the first date picker's custom layout. The cancel, finish and indefinite-period buttons
 * each get a handler that reaches datePicker through activity.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.view.View
import android.widget.TextView

import com.brinerix.app.R

import notL.widgets.library.datepickview.listener.CustomListener

internal class InitDatePickerListener(val activity: AMAndDistributorApplyEnterActivity):CustomListener{

    /**
     * With a null view or a missing id, that button stays unbound, because every lookup and
     * assignment is null-safe.
     */
    override fun customLayout(v: View?) {
        val tv_cancel = v?.findViewById<TextView>(R.id.tv_cancel)
        tv_cancel?.setOnClickListener(DatePickerCancelClick(this))
        val tv_finish = v?.findViewById<TextView>(R.id.tv_finish)
        tv_finish?.setOnClickListener(DatePickerFinishClick(this))

        val indefinite_period = v?.findViewById<TextView>(R.id.indefinite_period)
        indefinite_period?.setOnClickListener(DatePickerIndefiniteClick(this))
    }
}
