/*
 * Receives crop-list responses as Any and branches on their type. A successful
 * CropsPeriodInRecordModel ends loading and refreshing, replaces the activity's list, attaches
 * period items and refreshes the adapter. A failed status or an Exception goes to httpFailed.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import androidx.lifecycle.Observer
import com.brinerix.app.R
import com.brinerix.app.model.CropsPeriodInRecordModel
import notL.common.library.http.BaseHttpRequest
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

class CropListObserver(private val activity: CropManagementActivity) : Observer<Any> {
    override fun onChanged(result: Any?) {
        if (result is CropsPeriodInRecordModel) {
            if (result.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                activity.loading.dismiss()
                activity.refreshLayout.finishRefreshing()
                activity.isRefresh = false
                activity.cropsPeriodInRecordList = result.body?.cropBaseManageList ?: arrayListOf()
                // An empty list skips the adapter refresh, so the rows shown before stay until the
                // next update.
                if (activity.cropsPeriodInRecordList.size > 0) {
                    val periodItems = activity.initPeriodItems()
                    activity.doAsync {
                        for (i in 0 until activity.cropsPeriodInRecordList.size) {
                            // Every record gets the same periodItems object, which is built once
                            // on the UI thread before the background loop.
                            activity.cropsPeriodInRecordList[i].periods = periodItems
                        }
                        onComplete {
                            activity.adapterCropPeriodManagement?.refresh(activity.cropsPeriodInRecordList)
                        }
                    }
                }
            } else {
                // Uses the generic data-exception text when the server sends no status message.
                activity.httpFailed(result.header?.statusMessage ?: activity.resources.getString(R.string.data_exception))
            }
        } else if (result is Exception) {
            activity.httpFailed(activity.resources.getString(R.string.disconnect_server))
        }
    }

}
