/*
 * Configures the dictionary lookup: it sends fCode as a key-value parameter, calls
 * setNetworkInstable, and attaches handlers that post to dataTechStrategy2. The Excel-domain
 * handlers post to that same field, so observers may see either result type.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class SelectDictionaryRequestBuilder(
    val viewModel: ExpertStrategyViewModel,
    private val fCode: String
) : Function1<BaseHttpTask.RequestWrapper, Unit> {

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        with(requestWrapper) {
            keyValue("fCode", fCode)
            setNetworkInstable(viewModel)
            success(SelectDictionarySuccessHandler(this@SelectDictionaryRequestBuilder))
            failed(SelectDictionaryFailureHandler(this@SelectDictionaryRequestBuilder))
        }
    }
}
