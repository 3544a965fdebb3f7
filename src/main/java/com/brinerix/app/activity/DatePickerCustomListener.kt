/*
 * Wires the buttons of the custom date-picker layout to the owning DiseaseReportActivity's
 * datePicker: cancel dismisses it, finish calls returnData and then dismisses it, and the
 * indefinite-period option is hidden.
 */
package com.brinerix.app.activity

import android.view.View
import android.widget.TextView

import com.brinerix.app.R

import notL.widgets.library.datepickview.listener.CustomListener

/**
 * 日期选择器自定义布局监听
 */
internal class DatePickerCustomListener(private val activity: DiseaseReportActivity) : CustomListener {
    override fun customLayout(v: View?) {
        // Each lookup is null-safe, so a layout without one of these ids leaves that control
        // unbound.
        val tv_cancel = v?.findViewById<TextView>(R.id.tv_cancel)
        tv_cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.datePicker.dismiss()
            }
        })
        val tv_finish = v?.findViewById<TextView>(R.id.tv_finish)
        tv_finish?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.datePicker.returnData()
                activity.datePicker.dismiss()
            }
        })

        val indefiniteDate = v?.findViewById<TextView>(R.id.indefinite_period)
        indefiniteDate?.setVisibility(View.GONE)

    }
}
