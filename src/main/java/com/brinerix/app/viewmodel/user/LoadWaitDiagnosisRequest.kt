/*
 * Builds the paged waiting-diagnosis call for one expert and registers handlers that post the page
 * or the error to dataTechStrategy.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class LoadWaitDiagnosisRequest(
    val viewModel: ExpertStrategyViewModel,
    val pageNum: String,
    val pageSize: String,
    val fExpertId: String
) : Function1<BaseHttpTask.RequestWrapper, Unit>
{
    override fun invoke(taskWrapper: BaseHttpTask.RequestWrapper) {
        taskWrapper.setNetworkInstable(viewModel)

        // Page number and size are sent as the strings given, with no parsing or bounds check, so
        // the caller owns their validity.
        taskWrapper.keyValue("pageNum",pageNum)
        taskWrapper.keyValue("pageSize",pageSize)
        taskWrapper.keyValue("fExpertId",fExpertId)

        taskWrapper.success(LoadWaitDiagnosisSuccess(this))
        taskWrapper.failed(LoadWaitDiagnosisFailure(this))
    }
}
