/*
 * Configures the problem-detail HTTP request: it calls setNetworkInstable with the view model,
 * sends fQuestionId as a key-value parameter, and attaches success and failure callbacks built
 * from this builder.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class ProblemDetailRequestBuilder(
    val viewModel: ExpertStrategyViewModel,
    private val fQuestionId: String
) : Function1<BaseHttpTask.RequestWrapper, Unit> {

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        with(requestWrapper) {
            setNetworkInstable(viewModel)
            keyValue("fQuestionId", fQuestionId)
            success(ProblemDetailSuccess(this@ProblemDetailRequestBuilder))
            failed(ProblemDetailFailure(this@ProblemDetailRequestBuilder))
        }
    }
}
