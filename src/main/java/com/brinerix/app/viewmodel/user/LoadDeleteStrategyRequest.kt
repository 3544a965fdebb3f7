/*
 * Sends a strategy id and a user id for deletion, then registers handlers that post the outcome to
 * dataTechStrategy.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class LoadDeleteStrategyRequest(val viewModel: ExpertStrategyViewModel,
                                         private val fStrategyId: String,
                                         private val fUserId: String) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.keyValue("fStrategyId", fStrategyId)
        wrapper.keyValue("fUserId", fUserId)
        // The keys are added before setNetworkInstable, while most sibling requests call it first.
        wrapper.setNetworkInstable(viewModel)
        wrapper.success(LoadDeleteStrategySuccess(this))
        wrapper.failed(LoadDeleteStrategyFailure(this))
    }
}
