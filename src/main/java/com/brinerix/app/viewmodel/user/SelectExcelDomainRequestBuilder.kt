/*
 * Configures the Excel-domain request: it sends fId as a key-value parameter, calls
 * setNetworkInstable, and attaches handlers that post to dataTechStrategy2. That field is shared
 * with the dictionary handlers, so observers may receive either result type.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class SelectExcelDomainRequestBuilder(
    val viewModel: ExpertStrategyViewModel,
    private val fId: String
) : Function1<BaseHttpTask.RequestWrapper, Unit> {

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        with(requestWrapper) {
            keyValue("fId", fId)
            setNetworkInstable(viewModel)
            success(SelectExcelDomainSuccessHandler(this@SelectExcelDomainRequestBuilder))
            failed(SelectExcelDomainFailureHandler(this@SelectExcelDomainRequestBuilder))
        }
    }
}
