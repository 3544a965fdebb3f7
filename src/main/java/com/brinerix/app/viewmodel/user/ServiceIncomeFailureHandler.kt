/*
 * Handles a failed service-income request: it posts the error to the view model's
 * dataTechStrategy, if that is set, and then clears the field.
 */
package com.brinerix.app.viewmodel.user

internal class ServiceIncomeFailureHandler(
    private val requestBuilder: ServiceIncomeRequestBuilder
) : Function1<Throwable, Unit> {

    override fun invoke(exception: Throwable) {
        requestBuilder.viewModel.dataTechStrategy?.postValue(exception as Exception)
        requestBuilder.viewModel.dataTechStrategy = null
    }
}
