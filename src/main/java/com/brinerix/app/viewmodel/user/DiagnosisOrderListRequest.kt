/*
 * Builds the paged diagnosis order list request for the signed-in user acting as expert: it sends
 * the session, expert id and paging values, and registers the success and failure handlers that
 * post to dataDiagnosisOrder.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.BaseData
import com.brinerix.app.UrlHttpAction

import notL.common.library.http.BaseHttpTask

/**
 * function: 诊疗预约列表
 **/
internal class DiagnosisOrderListRequest(val viewModel: ExpertStrategyViewModel, private val pageNum: String) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)
        request.keyValue("sessionId", BaseData.user.sessionId)
        // The user's own fId is sent as expertId.
        request.keyValue("expertId", BaseData.user.fId)
        request.keyValue("pageNum", pageNum)
        request.keyValue("pageSize", UrlHttpAction.Common.VALUE_PAGE_SIZE)
        request.success(DiagnosisOrderListSuccess(this))
        request.failed(DiagnosisOrderListFailure(this))
    }
}
