/*
 * Posts the DiagnosisListData to the view model's dataTechStrategy1, if set, and then nulls the
 * field so later callbacks post nothing.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DiagnosisListData

internal class DiagnosisListSuccess(private val request: DiagnosisListRequest) : Function1<DiagnosisListData, Unit> {

    override fun invoke(data: DiagnosisListData) {
        request.viewModel.dataTechStrategy1?.postValue(data)
        request.viewModel.dataTechStrategy1 = null
    }
}
