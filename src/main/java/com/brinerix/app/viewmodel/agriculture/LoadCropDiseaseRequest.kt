/*
 * Fills in the request that looks up crop diseases by record id and type id. It tags the request,
 * sends the current session id with both ids unchanged, and registers callbacks that post either
 * the result or the exception to dataCropDisease.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class LoadCropDiseaseRequest(
    val viewModel: CropManagementViewModel,
    val recordId: String,
    val typeId: String
) : Function1<RequestWrapper, Unit> {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.apply {
            tag = viewModel.TAG_GET_CROP_DISEASE_BY_RECORD_ID_AND_TYPE_ID
            networkInstable = viewModel
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("recordId", recordId)
            keyValue("typeId", typeId)
            success(LoadCropDiseaseSuccess(this@LoadCropDiseaseRequest))
            failed(LoadCropDiseaseFailure(this@LoadCropDiseaseRequest))
        }
    }
}
