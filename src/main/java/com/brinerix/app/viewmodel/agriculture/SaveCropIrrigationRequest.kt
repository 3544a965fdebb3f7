/*
 * Fills in the request that saves one irrigation entry. It tags the request with the view model's
 * irrigation constant and sends the session id with nine entry fields. It then registers
 * SaveCropIrrigationSuccess and SaveCropIrrigationFailure, each built with this request so it can
 * reach the view model.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class SaveCropIrrigationRequest(
    val viewModel: CropManagementViewModel,
    val manageId: String,
    val manageTypeId: String,
    val useTime: String,
    val meamsId: String,
    val area: String,
    val dosage: String,
    val lengthTime: String,
    val weather: String,
    val temperature: String
) : Function1<RequestWrapper, Unit> {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.apply {
            tag = viewModel.TAG_SAVE_CROP_IRRIGATION
            networkInstable = viewModel
            // Nothing here checks or formats the fields, so each string goes out exactly as passed
            // in, empty ones included. The session id is read at the moment invoke runs.
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("manageId", manageId)
            keyValue("manageTypeId", manageTypeId)
            keyValue("useTime", useTime)
            keyValue("meamsId", meamsId)
            keyValue("area", area)
            keyValue("dosage", dosage)
            keyValue("lengthTime", lengthTime)
            keyValue("weather", weather)
            keyValue("temperature", temperature)
            success(SaveCropIrrigationSuccess(this@SaveCropIrrigationRequest))
            failed(SaveCropIrrigationFailure(this@SaveCropIrrigationRequest))
        }
    }
}
