/*
 * Casts the failure to Exception, then posts it to dataTechStrategy and nulls the field; a
 * Throwable that is not an Exception throws at the cast and is never posted.
 */
package com.brinerix.app.viewmodel.user

internal class LoadStrategyDetailFailure(
    private val request: LoadStrategyDetailRequest
) : Function1<Throwable, Unit> {
    override fun invoke(exception: Throwable) {
        val e = exception as Exception
        request.viewModel.dataTechStrategy?.postValue(exception)
        request.viewModel.dataTechStrategy=null
    }

}
