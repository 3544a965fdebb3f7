/*
 * Sets up a growth-period lookup by record ID: it tags the request, passes the view model as
 * networkInstable, sends recordsId and attaches handlers.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 通过档案ID查询生育期信息
 */
internal class CropPeriodsByRecordIdRequest(
    val viewModel: CropManagementViewModel,
    private val recordsId: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        // 请求标志
        request.tag = viewModel.TAG_GET_CROP_PERIOD_BY_RECORD_ID

        request.networkInstable = viewModel

        request.keyValue("recordsId", recordsId)

        // The handlers keep this object as parent so they can reach the view model once the
        // response arrives.
        request.success(CropPeriodsByRecordIdSuccess(this))
        request.failed(CropPeriodsByRecordIdFailure(this))
    }
}
