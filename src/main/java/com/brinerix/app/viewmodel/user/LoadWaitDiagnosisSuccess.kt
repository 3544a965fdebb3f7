/*
 * Checks that the response is a DiagnosisListData, then posts the original response object to
 * dataTechStrategy and nulls the field.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DiagnosisListData

internal class LoadWaitDiagnosisSuccess(
    private val request: LoadWaitDiagnosisRequest
) : Function1<Any, Unit> {
    override fun invoke(result: Any) {
        val diagnosisListData=result as DiagnosisListData
        // Because the cast comes first, a response of any other type throws and this post never
        // happens.
        request.viewModel.dataTechStrategy?.postValue(result)
        request.viewModel.dataTechStrategy=null
    }
}
