/*
 * Sends the session id and one final account id, then registers the handlers that report the
 * outcome through the view model's dataDiagnosisOrder.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask

internal class
DoSureFinalAcctsRequest(val viewModel: ExpertStrategyViewModel,
                        private val finalAcctId: String
                                  ): (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setNetworkInstable(viewModel)
        wrapper.keyValue("sessionId",BaseData.user.sessionId)
        // The key is finalAcctsId, with an s, unlike the parameter name.
        wrapper.keyValue("finalAcctsId", finalAcctId)
        wrapper.success(DoSureFinalAcctsSuccess(this))
        wrapper.failed(DoSureFinalAcctsFailure((this)))
    }
}
