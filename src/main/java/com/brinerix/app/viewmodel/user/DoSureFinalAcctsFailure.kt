/*
 * Posts the failed request's exception to dataDiagnosisOrder, then nulls that field so no later
 * callback can post to it.
 */
package com.brinerix.app.viewmodel.user

internal class DoSureFinalAcctsFailure(private val request: DoSureFinalAcctsRequest) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        // A Throwable that is not an Exception makes this cast throw, and nothing is posted.
        exception as Exception


        request.viewModel.dataDiagnosisOrder?.postValue(exception)
        request.viewModel.dataDiagnosisOrder = null
    }
}
