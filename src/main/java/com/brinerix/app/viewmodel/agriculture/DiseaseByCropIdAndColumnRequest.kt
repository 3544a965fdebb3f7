/*
 * Sets up a disease lookup by crop ID and column: it tags the request, passes the view model as
 * networkInstable, sends both values and attaches handlers.
 */
package com.brinerix.app.viewmodel.agriculture

import notL.common.library.http.BaseHttpTask

/**
 * 通过作物ID和栏目查询病虫草害
 */
internal class DiseaseByCropIdAndColumnRequest(
    val viewModel: CropManagementViewModel,
    private val column: String,
    private val cropId: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        // 请求标志
        request.tag = viewModel.TAG_GET_DISEASE_BY_CROP_ID_AND_COLUMN

        request.networkInstable = viewModel

        // The column value is sent under the key cropColumnBase.
        request.keyValue("cropColumnBase", column)
        request.keyValue("cropId", cropId)

        request.success(DiseaseByCropIdAndColumnSuccess(this))
        request.failed(DiseaseByCropIdAndColumnFailure(this))
    }
}
