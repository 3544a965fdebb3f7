/*
 * Sets up a growth-period lookup by crop ID: it sets the tag and networkInstable from the view
 * model, sends cropId, and registers the paired handlers.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 通过作物ID查询生育期信息
 */
internal class CropPeriodByCropIdRequest(
    val viewModel: CropManagementViewModel,
    private val cropId: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        // 请求标志
        request.tag = viewModel.TAG_GET_CROP_PERIOD_BY_CROP_ID

        request.networkInstable = viewModel

        request.keyValue("cropId", cropId)

        // Both handlers write to dataCropPeriod.
        request.success(CropPeriodByCropIdSuccess(this))
        request.failed(CropPeriodByCropIdFailure(this))
    }
}
