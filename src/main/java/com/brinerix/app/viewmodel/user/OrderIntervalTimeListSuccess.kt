/*
 * Casts the interval time list response to DiagnosisOrderModel and posts it to dataDiagnosisOrder,
 * the field shared with the order lists, then nulls that field.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DiagnosisOrderModel

/**
 * function: 预约时间区间列表
 **/
internal class OrderIntervalTimeListSuccess(private val request: DoOrderIntervalTimeListRequest):(Any) -> Unit{

    override fun invoke(result: Any) {
        result as DiagnosisOrderModel
        request.viewModel.dataDiagnosisOrder?.postValue(result)
        request.viewModel.dataDiagnosisOrder = null
    }
}
