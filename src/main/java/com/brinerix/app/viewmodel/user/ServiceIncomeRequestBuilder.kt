/*
 * Configures a paged service-income request for one expert and attaches handlers that post to
 * dataTechStrategy. That field is shared with the release-strategy handlers.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class ServiceIncomeRequestBuilder(
    val viewModel: ExpertStrategyViewModel,
    private val expertId: String,
    private val pageNum: String,
    private val pageSize: String
) : Function1<BaseHttpTask.RequestWrapper, Unit> {

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        with(requestWrapper) {
            setNetworkInstable(viewModel)
            keyValue("fExpertId", expertId)
            keyValue("pageNum", pageNum)
            keyValue("pageSize", pageSize)
            success(ServiceIncomeSuccessHandler(this@ServiceIncomeRequestBuilder))
            failed(ServiceIncomeFailureHandler(this@ServiceIncomeRequestBuilder))
        }
    }
}
