/*
 * Posts a diagnosis-list exception to the view model's dataTechStrategy1, if it is set, and then
 * clears that field.
 */
package com.brinerix.app.viewmodel.user

internal class DiagnosisListFailure(private val request: DiagnosisListRequest) : Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        request.viewModel.dataTechStrategy1?.postValue(exception)
        request.viewModel.dataTechStrategy1 = null
    }
}
