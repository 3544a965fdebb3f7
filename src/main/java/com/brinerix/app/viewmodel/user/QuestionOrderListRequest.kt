/*
 * Builds the paged question order list request for the signed-in user: it sends the session, user
 * id and paging values, and registers handlers that post to dataQuestionOrder.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.BaseData
import com.brinerix.app.UrlHttpAction

import notL.common.library.http.BaseHttpTask

/**
 * function: 咨询问诊列表
 **/
internal class QuestionOrderListRequest(val viewModel: ExpertStrategyViewModel, private val pageNum: String):(BaseHttpTask.RequestWrapper)->Unit{
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)
        request.keyValue("sessionId", BaseData.user.sessionId)
        // This is the same user fId that the diagnosis list sends as expertId, here sent under the
        // key userId.
        request.keyValue("userId", BaseData.user.fId)
        request.keyValue("pageNum", pageNum)
        request.keyValue("pageSize", UrlHttpAction.Common.VALUE_PAGE_SIZE)
        request.success(QuestionOrderListSuccess(this))
        request.failed(QuestionOrderListFailure(this))
    }
}
