/*
 * Posts the exception to dataTechStrategy and nulls it, which also silences the other requests
 * that post to that field.
 */
package com.brinerix.app.viewmodel.user

internal class LoadAlreadyDiagnosisFailure(private val request: LoadAlreadyDiagnosisRequest) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception


        request.viewModel.dataTechStrategy?.postValue(exception)
        request.viewModel.dataTechStrategy = null
    }
}
