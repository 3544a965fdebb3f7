/*
 * Handles the confirm button of a delete dialog for one crop period record. It shows loading, asks
 * the view model to delete by manageId and observes the returned LiveData. On success it filters
 * the record out in the background, then swaps in the new list and refreshes the adapter on the UI
 * thread.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.DialogInterface
import android.widget.Toast
import androidx.lifecycle.Observer
import com.brinerix.app.R
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecord
import notL.common.library.http.BaseHttpRequest
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

class DeleteCropPeriodClickListener(private val activity: CropManagementActivity, private val groupBean: CropsPeriodInRecord?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        activity.loading.show("删除中")
        // A null groupBean sends an empty id. If the view model returns null, the method returns
        // with the loading indicator still showing.
        val result = activity.cropManagementViewModel.deleteCropPeriodManageById(groupBean?.manageId ?: "")
                ?: return
        result.observe(activity, Observer<Any> {
            if (it is CropsCommonModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    val tempList = arrayListOf<CropsPeriodInRecord>()
                    activity.doAsync {
                        activity.cropsPeriodInRecordList.forEach {item ->
                            if (item.manageId != groupBean?.manageId) {
                                tempList.add(item)
                            }
                        }
                        onComplete {
                            activity.cropsPeriodInRecordList = tempList
                            activity.adapterCropPeriodManagement?.refresh(activity.cropsPeriodInRecordList)
                            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    activity.httpFailed(it.header?.statusMessage ?: activity.resources.getString(R.string.data_exception))
                }
            } else if (it is Exception) {
                activity.httpFailed(activity.resources.getString(R.string.disconnect_server))
            }
            // Runs for each emitted value. On success it runs before the background filtering has
            // finished.
            activity.loading.dismiss()
        })
    }
}
