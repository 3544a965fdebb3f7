/*
 * Sends an order id and paid price, without a session id, and wires handlers that each report
 * through the view model's dataOrder.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class DoUpdateOrderRequest(val viewModel: ExpertStrategyViewModel,
                                    private val orderId: String,
                                    private val price: String) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setNetworkInstable(viewModel)
        // The order id goes out under the key fId.
        wrapper.keyValue("fId", orderId)
        wrapper.keyValue("paidPrice", price)
        wrapper.success(DoUpdateOrderSuccess(this))
        wrapper.failed(DoUpdateOrderFailure(this))
    }
}
