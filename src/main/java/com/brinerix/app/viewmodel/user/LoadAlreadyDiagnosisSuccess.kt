/*
 * Casts the reply to DiagnosisListData and posts it to dataTechStrategy, which then becomes null
 * until the view model sets it again.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DiagnosisListData

internal class LoadAlreadyDiagnosisSuccess(private val request: LoadAlreadyDiagnosisRequest) : (Any) -> Unit {
    override fun invoke(diagnosisListData: Any) {

        // A reply of any other type throws ClassCastException here.
        diagnosisListData as DiagnosisListData


        request.viewModel.dataTechStrategy?.postValue(diagnosisListData)
        request.viewModel.dataTechStrategy = null
    }
}
