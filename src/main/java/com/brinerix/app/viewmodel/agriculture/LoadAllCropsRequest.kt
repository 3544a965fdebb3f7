/*
 * Fills in the HTTP request for one page of crops. It tags the request with the view model's
 * crop-list constant, sends the session id, the page number and the shared page size, and
 * registers callbacks that post either the parsed page or the exception to dataCrops. The session
 * id is read when invoke runs, not when this object is built.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.BaseData
import com.brinerix.app.UrlHttpAction
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class LoadAllCropsRequest(
    val viewModel: CropManagementViewModel,
    val pageNum: Int
) : Function1<RequestWrapper, Unit> {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.apply {
            tag = viewModel.TAG_GET_ALL_CROPS
            networkInstable = viewModel
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("pageNum", pageNum.toString())
            keyValue("pageSize", UrlHttpAction.Common.VALUE_PAGE_SIZE)
            success(LoadAllCropsSuccess(this@LoadAllCropsRequest))
            failed(LoadAllCropsFailure(this@LoadAllCropsRequest))
        }
    }
}
