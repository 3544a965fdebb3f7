/*
 * Sends one ticket id and registers handlers that post the outcome to the view model's
 * dataTechStrategy.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class LoadCancelTicketRequest(val viewModel: ExpertStrategyViewModel,
                                       private val fExpertId: String) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        // The parameter named fExpertId is sent under the key expertTicketId.
        wrapper.keyValue("expertTicketId",fExpertId)
        wrapper.setNetworkInstable(viewModel)
        wrapper.success(LoadCancelTicketSuccess(this))
        wrapper.failed(LoadCancelTicketFailure(this))
    }
}
