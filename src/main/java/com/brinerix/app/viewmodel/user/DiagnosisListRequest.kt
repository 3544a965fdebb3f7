/*
 * Sets up the diagnosis-list request. It passes the view model to setNetworkInstable and sends the
 * user id, status and page values as string key-value pairs. Success and failure callbacks then
 * report back to the same view model.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class DiagnosisListRequest(val viewModel: ExpertStrategyViewModel, private val fUserId: String,
                                    private val fStatus: String, private val pageNum: String, private val pageSize: String) : Function1<BaseHttpTask.RequestWrapper, Unit> {
    override fun invoke(receiver: BaseHttpTask.RequestWrapper) {
        receiver.setNetworkInstable(viewModel)
        receiver.keyValue("fUserId",fUserId)
        receiver.keyValue("fStatus",fStatus)
        receiver.keyValue("pageNum",pageNum)
        receiver.keyValue("pageSize", pageSize)
        // Both callbacks receive this request so they can reach viewModel, its only public
        // property.
        receiver.success(DiagnosisListSuccess(this))
        receiver.failed(DiagnosisListFailure(this))
    }

}
