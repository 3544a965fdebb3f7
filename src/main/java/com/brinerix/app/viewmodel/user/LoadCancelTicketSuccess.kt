/*
 * Casts the reply to BaseModelStr and posts it to dataTechStrategy, then nulls it so a second
 * result is dropped.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.BaseModelStr

internal class LoadCancelTicketSuccess(private val request: LoadCancelTicketRequest) : (Any) -> Unit {
    override fun invoke(baseModel: Any) {
        baseModel as BaseModelStr


        request.viewModel.dataTechStrategy?.postValue(baseModel)
        request.viewModel.dataTechStrategy = null
    }
}
