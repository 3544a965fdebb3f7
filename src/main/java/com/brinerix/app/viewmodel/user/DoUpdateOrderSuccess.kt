/*
 * Casts the reply to BaseModelStr, posts it to dataOrder, then nulls that field so later posts to
 * it are skipped.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.BaseModelStr

internal class DoUpdateOrderSuccess(private val request: DoUpdateOrderRequest) : (Any) -> Unit {
    override fun invoke(data: Any) {
        data as BaseModelStr
        request.viewModel.dataOrder?.postValue(data)
        request.viewModel.dataOrder = null
    }
}
