/*
 * Posts the QuestionOrderModel result to the view model's dataOrder when it is set, then clears
 * dataOrder so later callbacks post nothing.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.QuestionOrderModel

internal class OrderSuccess(private val request: OrderRequest) : Function1<QuestionOrderModel, Unit> {

    override fun invoke(result: QuestionOrderModel) {
        request.viewModel.dataOrder?.postValue(result)
        request.viewModel.dataOrder = null
    }
}
