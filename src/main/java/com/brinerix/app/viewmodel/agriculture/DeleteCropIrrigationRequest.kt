/*
 * Configures the irrigation delete. It is tagged, sends irrigateId, and hands the outcome to
 * callbacks that post to dataCropManage, the same field the other deletes here use.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 删除 灌溉
 */
internal class DeleteCropIrrigationRequest(
    val viewModel: CropManagementViewModel,
    val irrigateId: String
) {
    val setupApi = fun BaseHttpTask.RequestWrapper.() {
        tag = viewModel.TAG_DELETE_CROP_IRRIGATION
        networkInstable = viewModel
        keyValue("irrigateId", irrigateId)

        success(viewModel::onCropIrrigationDeletedSuccess)
        failed(viewModel::onCropIrrigationDeletedFailure)
    }
}
