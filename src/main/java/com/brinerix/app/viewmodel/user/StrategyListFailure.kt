/*
 * Posts a strategy-list exception to the view model's dataTechStrategy, and the field is not
 * cleared afterward.
 */
package com.brinerix.app.viewmodel.user

internal class StrategyListFailure(private val request: StrategyListRequest) : Function1<Exception, Unit> {
    override fun invoke(exception: java.lang.Exception) {
        request.viewModel.dataTechStrategy?.postValue(exception)
    }
}
