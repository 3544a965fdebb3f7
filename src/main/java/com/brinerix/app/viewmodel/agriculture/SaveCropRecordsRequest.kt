/*
 * Fills in the request that saves a planting record for a crop. It sends the variety, the planting
 * time, area, region and address, the objective, the mode and the cost. The request is tagged with
 * the view model's constant, and its callbacks post either the saved result or the exception to
 * dataSaveCropRecords.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class SaveCropRecordsRequest(
    val viewModel: CropManagementViewModel,
    val cropId: String,
    val varieties: String,
    val plantTime: String,
    val plantingArea: String,
    val plantingRegion: String,
    val plantAddress: String,
    val objectiveId: String,
    val plantMode: String,
    val plantingCost: String
) : Function1<RequestWrapper, Unit> {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.apply {
            tag = viewModel.TAG_SAVE_CROP_RECORDS
            networkInstable = viewModel
            // Every field is sent as the caller passed it, with no checks or formatting. The
            // session id comes from the current user when invoke runs, so a change of login before
            // sending changes what goes out.
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("cropId", cropId)
            keyValue("varieties", varieties)
            keyValue("plantTime", plantTime)
            keyValue("plantingArea", plantingArea)
            keyValue("plantingRegion", plantingRegion)
            keyValue("plantAddress", plantAddress)
            keyValue("objectiveId", objectiveId)
            keyValue("plantMode", plantMode)
            keyValue("plantingCost", plantingCost)
            success(SaveCropRecordsSuccess(this@SaveCropRecordsRequest))
            failed(SaveCropRecordsFailure(this@SaveCropRecordsRequest))
        }
    }
}
