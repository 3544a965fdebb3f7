/*
 * Fills in the request that saves a crop period. It ties periodId to recordsId and sends them with
 * start and end times passed through unchanged. It tags the request, adds the current session id,
 * and registers callbacks that post either the result or the exception to dataCropPeriod.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class SaveCropPeriodRequest(
    val viewModel: CropManagementViewModel,
    val periodId: String,
    val recordsId: String,
    val startTime: String,
    val endTime: String
) : Function1<RequestWrapper, Unit> {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.apply {
            tag = viewModel.TAG_SAVE_CROP_PERIOD
            networkInstable = viewModel
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("periodId", periodId)
            keyValue("recordsId", recordsId)
            keyValue("startTime", startTime)
            keyValue("endTime", endTime)
            success(SaveCropPeriodSuccess(this@SaveCropPeriodRequest))
            failed(SaveCropPeriodFailure(this@SaveCropPeriodRequest))
        }
    }
}
