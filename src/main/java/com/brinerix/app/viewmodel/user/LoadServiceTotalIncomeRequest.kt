/*
 * Builds the total-income call by linking the task to the view model, sending fExpertId as its
 * only parameter, and registering handlers that post either outcome back through this request's
 * viewModel.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class LoadServiceTotalIncomeRequest(
    val viewModel: ExpertStrategyViewModel,
    val fExpertId: String
) : Function1<BaseHttpTask.RequestWrapper, Unit>
{
    override fun invoke(taskWrapper: BaseHttpTask.RequestWrapper) {
        taskWrapper.setNetworkInstable(viewModel)

        taskWrapper.keyValue("fExpertId",fExpertId)

        taskWrapper.success(LoadServiceTotalIncomeSuccess(this))
        taskWrapper.failed(LoadServiceTotalIncomeFailure(this))
    }
}
