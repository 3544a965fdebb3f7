/*
 * Fills a request wrapper with a tag, the view model as network-instability handler, the baseId
 * parameter, and success and failure callbacks that reach the view model through this object.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

internal class CropManagementMedicamentRequest(val viewModel: CropManagementViewModel, private val baseId: String) : Function1<BaseHttpTask.RequestWrapper, Unit> {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.tag = viewModel.TAG_GET_MEDICAMENT_BY_BASE_ID
        wrapper.networkInstable = viewModel
        wrapper.keyValue("baseId", baseId)
        wrapper.success(CropManagementMedicamentSuccess(this))
        wrapper.failed(CropManagementMedicamentFailure(this))
    }
}
