/*
 * Sets up a disease lookup by record ID and type ID: it tags the request, passes the view model as
 * networkInstable, sends both IDs as key-value parameters, then attaches handlers.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 通过档案ID和类型ID查询病虫草害
 */
internal class DiseaseRecordTypeRequest(
    val viewModel: CropManagementViewModel,
    private val recordsId: String,
    private val typeId: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        // 请求标志
        request.tag = viewModel.TAG_GET_CROP_DISEASE_BY_RECORD_ID_AND_TYPE_ID

        request.networkInstable = viewModel

        request.keyValue("recordsId", recordsId)
        request.keyValue("typeId", typeId)

        // The handlers receive this object and reach the view model through its viewModel field.
        request.success(DiseaseRecordTypeSuccess(this))
        request.failed(DiseaseRecordTypeFailure(this))
    }
}
