package com.brinerix.app.activity.personal_center.sign

import android.view.View
import android.widget.TextView

import com.brinerix.app.R

import notL.widgets.library.datepickview.listener.CustomListener

import org.jetbrains.anko.find

/**
 * Wires the custom date picker layout and hides its indefinite period option, so a concrete date
 * must be picked.
 */
class DatePickerLayoutListener(val activity: MicroApplySignActivity) : CustomListener {
    override fun customLayout(view: View?) {
        view?.find<TextView>(R.id_2.tv_cancel)?.setOnClickListener(DatePickerCancelClickListener(this))
        view?.find<TextView>(R.id_2.tv_finish)?.setOnClickListener(DatePickerFinishClickListener(this))
        view?.find<TextView>(R.id_2.indefinite_period)?.visibility = View.GONE
    }
}
