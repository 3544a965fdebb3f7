/*
 * Posts an evaluation exception to dataTechStrategy1 on the view model, when it is present, and
 * then sets that field to null.
 */
package com.brinerix.app.viewmodel.user

internal class EvaluateFailure(private val request: EvaluateRequest) : Function1<Exception, Unit> {
    override fun invoke(exception: java.lang.Exception) {
        request.viewModel.dataTechStrategy1?.postValue(exception)
        request.viewModel.dataTechStrategy1 = null
    }
}
