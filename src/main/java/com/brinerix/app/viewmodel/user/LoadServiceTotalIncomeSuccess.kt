/*
 * Posts the raw result to dataTechStrategy, then nulls the field, so the safe call turns any later
 * post through it into a no-op.
 */
package com.brinerix.app.viewmodel.user

internal class LoadServiceTotalIncomeSuccess(
    private val request: LoadServiceTotalIncomeRequest
) : Function1<Any, Unit> {

    override fun invoke(result: Any) {

        request.viewModel.dataTechStrategy?.postValue(result)
        request.viewModel.dataTechStrategy=null

    }
}
