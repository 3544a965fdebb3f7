/*
 * Casts the response to DiagnosisOrderModel and posts it to dataDiagnosisOrder when that field is
 * non-null, then nulls it so repeated callbacks do nothing.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DiagnosisOrderModel

/**
 * function: 我的诊疗预约列表
 **/
internal class MyDiagnosisOrderListSuccess(private val request: MyDiagnosisOrderListRequest):(Any) -> Unit{

    override fun invoke(result: Any) {
        result as DiagnosisOrderModel
        request.viewModel.dataDiagnosisOrder?.postValue(result)
        request.viewModel.dataDiagnosisOrder = null
    }
}
