/*
 * Configures deletion of an other-operation record, sending otherId as otherOperationsId. Because
 * dataCropManage is shared, the first of several pending deletes to finish consumes it.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 删除 其他操作
 */
class DeleteCropOtherRequest(
    val viewModel: CropManagementViewModel,
    val otherId: String
) {
    val setupApi = fun BaseHttpTask.RequestWrapper.() {
        tag = viewModel.TAG_DELETE_CROP_OTHER
        networkInstable = viewModel
        keyValue("otherOperationsId", otherId)

        success(viewModel::onCropOtherDeletedSuccess)
        failed(viewModel::onCropOtherDeletedFailure)
    }
}
