/*
 * Posts the exception to dataTechStrategy and clears it, the same field the delete and diagnosis
 * requests use.
 */
package com.brinerix.app.viewmodel.user

internal class LoadCancelTicketFailure(private val request: LoadCancelTicketRequest) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception


        request.viewModel.dataTechStrategy?.postValue(exception)
        request.viewModel.dataTechStrategy = null
    }
}
