/*
 * Builds the paged diagnosis order list request for an expert id passed in by the caller, where
 * DiagnosisOrderListRequest reads the id from the signed-in user, and registers handlers that post
 * to dataDiagnosisOrder.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.BaseData
import com.brinerix.app.UrlHttpAction

import notL.common.library.http.BaseHttpTask

/**
 * function: 我的诊疗预约列表
 **/
internal class MyDiagnosisOrderListRequest(val viewModel: ExpertStrategyViewModel,
                                           private val fExpertId:String, private val pageNum: String):(BaseHttpTask.RequestWrapper) -> Unit{
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)
        request.keyValue("sessionId", BaseData.user.sessionId)
        request.keyValue("fExpertId", fExpertId)
        request.keyValue("pageNum", pageNum)
        // Page size is a shared constant, so only pageNum changes from one call to the next.
        request.keyValue("pageSize", UrlHttpAction.Common.VALUE_PAGE_SIZE)
        request.success(MyDiagnosisOrderListSuccess(this))
        request.failed(MyDiagnosisOrderListFailure(this))
    }
}
