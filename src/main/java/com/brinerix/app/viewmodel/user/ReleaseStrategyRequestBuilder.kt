/*
 * Configures the release-strategy request: it sends fId as a key-value parameter, calls
 * setNetworkInstable, and attaches handlers that post through dataTechStrategy. The service-income
 * handlers post to that same field.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class ReleaseStrategyRequestBuilder(
    val viewModel: ExpertStrategyViewModel,
    private val fId: String
) : Function1<BaseHttpTask.RequestWrapper, Unit> {

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        with(requestWrapper) {
            keyValue("fId", fId)
            setNetworkInstable(viewModel)
            success(ReleaseStrategySuccessHandler(this@ReleaseStrategyRequestBuilder))
            failed(ReleaseStrategyFailureHandler(this@ReleaseStrategyRequestBuilder))
        }
    }
}
