/*
 * Configures an HTTP request wrapper to delete one crop record by recordsId. Results are routed to
 * handlers that post to the view model's dataDeleteCrop.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

class DeleteMyCropByIdRequest(val model: CropManagementViewModel, val recordsId: String): (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.also {
            // No tag is set here, unlike the crop-period delete request.
            it.setNetworkInstable(model)
            it.keyValue("recordsId",recordsId)
            it.success(DeleteMyCropByIdSuccess(this))
            it.failed(DeleteMyCropByIdFailure(this))
        }
    }

}
