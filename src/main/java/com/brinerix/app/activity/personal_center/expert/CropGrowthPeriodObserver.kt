/*
 * Fills the activity's growth-period list from a crop growth-period response and rebuilds the
 * growth-period spinner from the period names. periodId defaults to the first period. When type is
 * not "0", a second background pass finds the period matching strategyDetail.fGrowthSeasonId and
 * selects it. The observer writes straight into the activity's fields, so they must be ready
 * before data arrives. A non-success status or an Exception payload goes to httpFailed.
 */
package com.brinerix.app.activity.personal_center.expert

import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import com.brinerix.app.R
import com.brinerix.app.model.CropGrowthPeriodModel
import notL.common.library.http.BaseHttpRequest
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

/**
 * 生长周期观察者
 */
class CropGrowthPeriodObserver<T>(private val activity: ExpertFormulateSchemeActivity) : Observer<T> {

    /**
     * T is unconstrained, so the payload is checked at runtime; a value that is neither the model
     * nor an Exception is ignored.
     */
    override fun onChanged(t: T) {
        if (t is CropGrowthPeriodModel) {
            if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {

                // A null body or list becomes an empty list, which leads to the else branch that
                // clears periodId.
                activity.cropPeriodList = t.body?.cropPeriodList ?: arrayListOf()
                if (activity.cropPeriodList.size > 0) {
                    // This is the default choice, and it stays when no stored season matches
                    // below.
                    activity.periodId = activity.cropPeriodList[0].periodId

                    // Names are collected off the main thread, while the spinner is only touched
                    // inside onComplete on the UI thread.
                    activity.doAsync {
                        val names = ArrayList<String>()
                        for (item in activity.cropPeriodList) {
                            names.add(item.name ?: "")
                        }
                        onComplete {
                            activity.spinnerItems.clear()
                            activity.spinnerItems.addAll(names)
                            // A new adapter is built on each response rather than notifying the
                            // old one, so the spinner shows exactly the current spinnerItems.
                            activity.spGrowthPeriod.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, activity.spinnerItems).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

                            var growthSeasonIndex = 0
                            // Suppose fGrowthSeasonId equals the periodId at index 2: periodId
                            // takes that value and the spinner selects 2. With no match,
                            // growthSeasonIndex stays 0 and periodId keeps the first period.
                            // growthSeasonIndex is written on the worker and read in its
                            // onComplete.
                            if (activity.type != "0") {
                                doAsync {
                                    for (index in 0 until activity.cropPeriodList.size) {
                                        if (activity.strategyDetail.fGrowthSeasonId == activity.cropPeriodList[index].periodId) {
                                            activity.periodId = activity.cropPeriodList[index].periodId
                                            growthSeasonIndex = index
                                            break
                                        }
                                    }
                                    onComplete {
                                        activity.spGrowthPeriod.setSelection(growthSeasonIndex)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    activity.periodId = null
                }
                // This runs straight after the async work is started, so refreshing ends before
                // the spinner is filled.
                activity.refreshLayout.finishRefreshing()
            } else {
                val message = t.header?.statusMessage
                        ?: activity.resources.getString(R.string.data_exception)
                // The server's own status message is preferred, with a generic data-error string
                // used when it is null.
                activity.httpFailed(message)
            }
        } else if (t is Exception) {
            // An Exception payload is reported as a lost server connection, whatever its cause.
            activity.httpFailed(activity.getString(R.string.disconnect_server))
        }
    }
}
