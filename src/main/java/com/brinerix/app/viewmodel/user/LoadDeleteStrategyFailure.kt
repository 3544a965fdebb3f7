/*
 * Posts the exception to dataTechStrategy and nulls it, so whichever shared request finishes first
 * consumes that field.
 */
package com.brinerix.app.viewmodel.user

internal class LoadDeleteStrategyFailure(private val request: LoadDeleteStrategyRequest) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception


        request.viewModel.dataTechStrategy?.postValue(exception)
        request.viewModel.dataTechStrategy = null
    }
}
