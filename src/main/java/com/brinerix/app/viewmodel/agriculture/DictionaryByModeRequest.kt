/*
 * Sets up a dictionary lookup by type: it tags the request, sets the view model as
 * networkInstable, sends the session ID and mode, and attaches handlers.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask

/**
 * 根据字典类型查询字典
 */
internal class DictionaryByModeRequest(
    val viewModel: CropManagementViewModel,
    private val mode: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        // 请求标志
        request.tag = viewModel.TAG_GET_DICTIONARY_BY_MODE

        request.networkInstable = viewModel

        // The session ID is read from BaseData.user when invoke runs, and mode is sent under the
        // key mark.
        request.keyValue("sessionId", BaseData.user.sessionId)
        request.keyValue("mark", mode)

        request.success(DictionaryByModeSuccess(this))
        request.failed(DictionaryByModeFailure(this))
    }
}
