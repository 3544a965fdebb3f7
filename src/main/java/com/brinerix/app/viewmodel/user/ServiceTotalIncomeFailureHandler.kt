/*
 * Handles a failed total-income request built by LoadServiceTotalIncomeRequest: it posts the error
 * to dataTechStrategy1, which the release-reward handlers also use.
 */
package com.brinerix.app.viewmodel.user

internal class ServiceTotalIncomeFailureHandler(
    private val requestBuilder: LoadServiceTotalIncomeRequest
) : Function1<Throwable, Unit> {

    override fun invoke(exception: Throwable) {
        requestBuilder.viewModel.dataTechStrategy1?.postValue(exception as Exception)
        requestBuilder.viewModel.dataTechStrategy1 = null
    }
}
