/*
 * Sets up a lookup of management details by manage ID and dictionary ID: it tags the request,
 * passes the view model as networkInstable, sends both IDs and attaches handlers.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 通过管理id和字典id查询具体管理信息
 */
internal class ManagementOfPeriodByIdRequest(
    val viewModel: CropManagementViewModel,
    private val manageId: String,
    private val dictionaryId: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        // 请求标志
        request.tag = viewModel.TAG_GET_MANAGEMENT_OF_PERIOD_BY_ID

        request.networkInstable = viewModel

        request.keyValue("manageId", manageId)
        request.keyValue("dictionaryId", dictionaryId)

        // Both handlers post to dataCropManage and then null it, so only the first result reaches
        // it.
        request.success(ManagementOfPeriodByIdSuccess(this))
        request.failed(ManagementOfPeriodByIdFailure(this))
    }
}
