/*
 * Builds a paged list request for one final account, sending the session id, account id and page
 * number. It then registers success and failure handlers, each given this object so it can reach
 * the view model.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.BaseData
import com.brinerix.app.UrlHttpAction
import notL.common.library.http.BaseHttpTask

internal class DoOrderIntervalTimeListRequest(val viewModel: ExpertStrategyViewModel,
                                              private val finalAcctId: String,
                                              private val pageNum: String) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setNetworkInstable(viewModel)
        wrapper.keyValue("sessionId", BaseData.user.sessionId)
        wrapper.keyValue("finalAcctId", finalAcctId)
        wrapper.keyValue("pageNum", pageNum)
        // The page size is a shared constant, so callers only choose which page to fetch.
        wrapper.keyValue("pageSize",UrlHttpAction.Common.VALUE_PAGE_SIZE)
        wrapper.success(OrderIntervalTimeListSuccess(this))
        wrapper.failed(OrderIntervalTimeListFailure(this))
    }
}
