/*
 * Casts a successful response to DiagnosisOrderModel and posts it to dataDiagnosisOrder if that
 * field is set, then nulls the field so later results are skipped.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DiagnosisOrderModel

/**
 * function: 诊疗预约列表
 **/
internal class DiagnosisOrderListSuccess(private val request: DiagnosisOrderListRequest):(Any) -> Unit{

    override fun invoke(result: Any) {
        result as DiagnosisOrderModel
        request.viewModel.dataDiagnosisOrder?.postValue(result)
        request.viewModel.dataDiagnosisOrder = null
    }
}
