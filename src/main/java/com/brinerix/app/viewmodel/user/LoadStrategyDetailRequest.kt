/*
 * Builds the strategy-detail call by linking the task to the view model, sending strategyId as its
 * only parameter, and registering success and failure handlers that report through this request.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class LoadStrategyDetailRequest(
    val viewModel: ExpertStrategyViewModel,
    val strategyId: String
) : Function1<BaseHttpTask.RequestWrapper, Unit>
{
    override fun invoke(taskWrapper: BaseHttpTask.RequestWrapper) {
        taskWrapper.setNetworkInstable(viewModel)

        taskWrapper.keyValue("strategyId", strategyId)

        taskWrapper.success(LoadStrategyDetailSuccess(this))
        taskWrapper.failed(LoadStrategyDetailFailure(this))

    }

}
