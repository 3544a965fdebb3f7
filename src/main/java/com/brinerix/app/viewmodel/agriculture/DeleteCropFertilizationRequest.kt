/*
 * Configures the fertilization delete, tagged TAG_DELETE_CROP_FERTILIZATION, with its outcome
 * posted through dataCropManage.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 删除施肥(fertilization)
 */
internal class DeleteCropFertilizationRequest(
    val viewModel: CropManagementViewModel,
    val fertilizerTypeId: String
) {
    val setupApi = fun BaseHttpTask.RequestWrapper.() {
        tag = viewModel.TAG_DELETE_CROP_FERTILIZATION
        networkInstable = viewModel
        // The constructor's fertilizerTypeId is what the server receives as fertilizationId.
        keyValue("fertilizationId", fertilizerTypeId)

        success(viewModel::onCropFertilizationDeletedSuccess)
        failed(viewModel::onCropFertilizationDeletedFailure)
    }
}
