/*
 * Posts a problem-detail exception to the view model's dataTechStrategy1, if it is set, and then
 * clears that field.
 */
package com.brinerix.app.viewmodel.user

internal class ProblemDetailFailure(private val request: ProblemDetailRequestBuilder) : Function1<Exception, Unit> {
    override fun invoke(exception: java.lang.Exception) {
        request.viewModel.dataTechStrategy1?.postValue(exception)
        request.viewModel.dataTechStrategy1 = null
    }
}
