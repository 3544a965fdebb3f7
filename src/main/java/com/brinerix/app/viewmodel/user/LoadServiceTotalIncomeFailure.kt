/*
 * Posts the failed call's exception to the view model's dataTechStrategy, then nulls that field so
 * no later callback can post through it.
 */
package com.brinerix.app.viewmodel.user

internal class LoadServiceTotalIncomeFailure(
    private val request: LoadServiceTotalIncomeRequest
) : Function1<Throwable, Unit> {
    override fun invoke(exception: Throwable) {
        request.viewModel.dataTechStrategy?.postValue(exception)
        request.viewModel.dataTechStrategy=null

    }

}
