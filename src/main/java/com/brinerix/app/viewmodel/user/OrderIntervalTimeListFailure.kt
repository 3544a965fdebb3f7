/*
 * Posts a failed interval time list call's error to dataDiagnosisOrder, the same field the order
 * lists use, then clears that field.
 */
package com.brinerix.app.viewmodel.user

/**
 * function: 预约时间区间列表
 **/
internal class OrderIntervalTimeListFailure(private val request: DoOrderIntervalTimeListRequest):(Throwable) -> Unit{

    override fun invoke(error: Throwable) {
        error as Exception
        request.viewModel.dataDiagnosisOrder?.postValue(error)
        request.viewModel.dataDiagnosisOrder = null
    }
}
