/*
 * Sets up the question-order request, in which a single key, fQuestionId, carries the question id.
 * Callbacks report the outcome through dataOrder on the view model.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class OrderRequest(val viewModel: ExpertStrategyViewModel
                            , private val questionId: String) : Function1<BaseHttpTask.RequestWrapper, Unit> {
    override fun invoke(receiver: BaseHttpTask.RequestWrapper) {
        receiver.setNetworkInstable(viewModel)
        receiver.keyValue("fQuestionId", questionId)
        receiver.success(OrderSuccess(this))
        receiver.failed(OrderFailure(this))
    }

}
