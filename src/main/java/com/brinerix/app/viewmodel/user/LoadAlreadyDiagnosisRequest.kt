/*
 * Requests one page of items for an expert, and the caller supplies the page number, page size and
 * fExpertId. The handlers it registers post the outcome to dataTechStrategy.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class LoadAlreadyDiagnosisRequest(val viewModel: ExpertStrategyViewModel,
                                           private val pageNum: String,
                                           private val pageSize: String,
                                           private val fExpertId: String) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setNetworkInstable(viewModel)
        wrapper.keyValue("pageNum", pageNum)
        // Unlike the order interval list request, the page size here comes from the caller.
        wrapper.keyValue("pageSize", pageSize)
        wrapper.keyValue("fExpertId", fExpertId)
        wrapper.success(LoadAlreadyDiagnosisSuccess(this))
        wrapper.failed(LoadAlreadyDiagnosisFailure(this))
    }
}
