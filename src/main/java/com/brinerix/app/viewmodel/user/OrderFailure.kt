/*
 * Posts the order exception to the view model's dataOrder, if present, and then sets dataOrder to
 * null.
 */
package com.brinerix.app.viewmodel.user

internal class OrderFailure(private val request: OrderRequest) : Function1<Exception, Unit> {
    override fun invoke(exception: java.lang.Exception) {
        request.viewModel.dataOrder?.postValue(exception)
        request.viewModel.dataOrder = null
    }
}
