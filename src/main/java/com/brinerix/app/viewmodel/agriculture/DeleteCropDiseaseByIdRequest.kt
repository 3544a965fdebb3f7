/*
 * Builds the setup for deleting one past disease record by id. The id goes to the server as
 * previousDiseaseId, and the result is routed to the view model's by-id delete callbacks.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 按 id 删除历史病虫害
 */
internal class DeleteCropDiseaseByIdRequest(
    val viewModel: CropManagementViewModel,
    val diseaseId: String
) {
    val setupApi = fun BaseHttpTask.RequestWrapper.() {
        networkInstable = viewModel
        keyValue("previousDiseaseId", diseaseId)

        success(viewModel::onCropDiseaseByIdDeletedSuccess)
        failed(viewModel::onCropDiseaseByIdDeletedFailure)
    }
}
