/*
 * Posts an expert-list exception to the view model's dataTechStrategy, not dataTechStrategy1, and
 * then nulls that field.
 */
package com.brinerix.app.viewmodel.user

internal class ExpertListFailure(private val request: ExpertListRequest) : Function1<Exception, Unit> {
    override fun invoke(exception: java.lang.Exception) {
        request.viewModel.dataTechStrategy?.postValue(exception)
        request.viewModel.dataTechStrategy = null
    }
}
