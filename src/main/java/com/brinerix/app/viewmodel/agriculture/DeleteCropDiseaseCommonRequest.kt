/*
 * Configures the common disease-prevention delete. It tags the request, sends the id as
 * diseasePreventionId, and routes success or failure to handlers that post to dataCropManage.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 通用 删除病虫害
 */
class DeleteCropDiseaseCommonRequest(
    val viewModel: CropManagementViewModel,
    val cropDiseaseId: String
) {
    val setupApi = fun BaseHttpTask.RequestWrapper.() {
        tag = viewModel.TAG_DELETE_CROP_DISEASE_COMMON
        networkInstable = viewModel
        keyValue("diseasePreventionId", cropDiseaseId)

        success(viewModel::onDeleteCropDiseaseCommonSuccess)
        failed(viewModel::onDeleteCropDiseaseCommonFailure)
    }
}
