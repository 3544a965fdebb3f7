/*
 * Delivers the BaseModelStr response to the view model's dataTechStrategy1, if set, and then
 * clears that field.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.BaseModelStr

internal class EvaluateSuccess(private val request: EvaluateRequest) : Function1<BaseModelStr, Unit> {

    override fun invoke(data: BaseModelStr) {
        request.viewModel.dataTechStrategy1?.postValue(data)
        request.viewModel.dataTechStrategy1 = null
    }
}
