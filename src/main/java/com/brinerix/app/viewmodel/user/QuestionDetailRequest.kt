/*
 * Builds the question detail request: it sends the question id under the key fId, with no session
 * value, and registers handlers that post to dataQuestionDetail.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

/**
 * function: 问题详情
 **/
internal class QuestionDetailRequest(val viewModel: ExpertStrategyViewModel, private val questionId: String):(BaseHttpTask.RequestWrapper)->Unit{
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)
        request.keyValue("fId", questionId)
        request.success(QuestionDetailSuccess(this))
        request.failed(QuestionDetailFailure(this))
    }
}
