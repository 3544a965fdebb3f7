/*
 * Configures the snatch-ticket call with three string parameters (question, expert and user IDs)
 * and links it to the view model.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class LoadSnatchTicketRequest(
    val viewModel: ExpertStrategyViewModel,
    val fQuestionId: String,
    val fExpertId: String,
    val fUserId: String
) : Function1<BaseHttpTask.RequestWrapper, Unit>
{
    override fun invoke(taskWrapper: BaseHttpTask.RequestWrapper) {
        taskWrapper.keyValue("fQuestionId",fQuestionId)
        taskWrapper.keyValue("fExpertId",fExpertId)
        taskWrapper.keyValue("fUserId",fUserId)
        taskWrapper.setNetworkInstable(viewModel)

        // Both handlers hold this request to reach viewModel, so a result and a Throwable land in
        // the same field and its reader must tell them apart by type.
        taskWrapper.success(LoadSnatchTicketSuccess(this))
        taskWrapper.failed(LoadSnatchTicketFailure(this))
    }
}
