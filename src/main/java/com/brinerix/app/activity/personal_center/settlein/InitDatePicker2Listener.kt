/*
 * Binds the second date picker's custom layout. The cancel, finish and indefinite-period buttons
 * each get a handler that reaches datePicker2 through activity.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.view.View
import android.widget.TextView

import com.brinerix.app.R

import notL.widgets.library.datepickview.listener.CustomListener

internal class InitDatePicker2Listener(val activity: AMAndDistributorApplyEnterActivity):CustomListener{

    /**
     * With a null view or a missing id, that button stays unbound, because every lookup and
     * assignment is null-safe.
     */
    override fun customLayout(v: View?) {
        val tv_cancel = v?.findViewById<TextView>(R.id.tv_cancel)
        tv_cancel?.setOnClickListener(DatePicker2CancelClick(this))
        val tv_finish = v?.findViewById<TextView>(R.id.tv_finish)
        tv_finish?.setOnClickListener(DatePicker2FinishClick(this))

        val indefinite_period = v?.findViewById<TextView>(R.id.indefinite_period)
        indefinite_period?.setOnClickListener(DatePicker2IndefiniteClick(this))
    }
}
