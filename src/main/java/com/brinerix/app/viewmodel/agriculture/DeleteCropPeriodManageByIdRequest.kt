/*
 * Configures an HTTP request wrapper to delete a crop-period management record by manageId. It
 * attaches success and failure handlers that hold this request, so they can reach its view model.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

class DeleteCropPeriodManageByIdRequest(val model: CropManagementViewModel, val manageId: String): (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.also {
            it.setTag(model.TAG_DELETE_CROP_PERIOD_BY_ID)
            it.setNetworkInstable(model)
            it.keyValue("manageId",manageId)
            it.success(DeleteCropPeriodManageByIdSuccess(this))
            it.failed(DeleteCropPeriodManageByIdFailure(this))
        }
    }

}
