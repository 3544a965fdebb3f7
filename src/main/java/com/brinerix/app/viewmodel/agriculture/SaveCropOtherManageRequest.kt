/*
 * Fills in the request that saves an "other" management entry, such as matters and details, with
 * its time, weather and temperature. The request is tagged with the view model's constant and
 * sends the session id with seven entry fields. It registers callbacks that post either the saved
 * result or the exception to dataCropManage.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class SaveCropOtherManageRequest(
    val viewModel: CropManagementViewModel,
    val manageId: String,
    val manageTypeId: String,
    val useTime: String,
    val matters: String,
    val details: String,
    val weather: String,
    val temperature: String
) : Function1<RequestWrapper, Unit> {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.apply {
            tag = viewModel.TAG_SAVE_CROP_OTHER
            networkInstable = viewModel
            // Values are sent as given, without any checks, and the session id is taken from the
            // current user when invoke runs.
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("manageId", manageId)
            keyValue("manageTypeId", manageTypeId)
            keyValue("useTime", useTime)
            keyValue("matters", matters)
            keyValue("details", details)
            keyValue("weather", weather)
            keyValue("temperature", temperature)
            success(SaveCropOtherManageSuccess(this@SaveCropOtherManageRequest))
            failed(SaveCropOtherManageFailure(this@SaveCropOtherManageRequest))
        }
    }
}
