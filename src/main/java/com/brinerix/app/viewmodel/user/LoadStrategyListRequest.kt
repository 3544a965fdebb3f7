/*
 * Builds the paged strategy-list call for one user and registers handlers that post the page or
 * the error to dataTechStrategy.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class LoadStrategyListRequest(
    val viewModel: ExpertStrategyViewModel,
    val pageNum: String,
    val pageSize: String,
    val fUserId: String
) : Function1<BaseHttpTask.RequestWrapper, Unit>
{
    override fun invoke(taskWrapper: BaseHttpTask.RequestWrapper) {
        taskWrapper.setNetworkInstable(viewModel)
        // Page number and size go out as strings exactly as given; they are not parsed or
        // range-checked here, so a caller passing "0" or "" sends that value unchanged.
        taskWrapper.keyValue("pageNum",pageNum)
        taskWrapper.keyValue("pageSize",pageSize)
        taskWrapper.keyValue("fUserId",fUserId)

        taskWrapper.success(LoadStrategyListSuccess(this))
        taskWrapper.failed(LoadStrategyListFailure(this))
    }
}
