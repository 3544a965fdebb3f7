/*
 * Posts the exception to the view model's dataOrder, then clears the field so its delivery happens
 * only once.
 */
package com.brinerix.app.viewmodel.user

internal class DoUpdateOrderFailure(private val request: DoUpdateOrderRequest) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception


        request.viewModel.dataOrder?.postValue(exception)
        request.viewModel.dataOrder = null
    }
}
