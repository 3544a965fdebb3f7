/*
 * Casts the response to BaseModelStr, posts it to dataDiagnosisOrder, then nulls that field so it
 * takes only one result.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.BaseModelStr

internal class DoSureFinalAcctsSuccess(private val request: DoSureFinalAcctsRequest) : (Any) -> Unit {
    override fun invoke(data: Any) {
        data as BaseModelStr
        request.viewModel.dataDiagnosisOrder?.postValue(data)
        request.viewModel.dataDiagnosisOrder = null
    }
}
