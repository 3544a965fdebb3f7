/*
 * Casts the reply to TechStrategyDetail, posts it to the request's view model field
 * dataTechStrategy1, then nulls that field so no second result lands there.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.TechStrategyDetail

internal class LoadDiagnosisResultSuccess(private val request: DiagnosisResultRequest) : (Any) -> Unit {
    override fun invoke(data: Any) {
        data as TechStrategyDetail
        request.viewModel.dataTechStrategy1?.postValue(data)
        request.viewModel.dataTechStrategy1 = null
    }
}
