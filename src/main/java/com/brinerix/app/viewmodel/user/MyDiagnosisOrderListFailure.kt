/*
 * Reports a failed my-diagnosis-order list call by posting the error to dataDiagnosisOrder, then
 * clearing that field.
 */
package com.brinerix.app.viewmodel.user

/**
 * function: 我的诊疗预约列表
 **/
internal class MyDiagnosisOrderListFailure(private val request: MyDiagnosisOrderListRequest):(Throwable) -> Unit{

    override fun invoke(error: Throwable) {
        error as Exception
        request.viewModel.dataDiagnosisOrder?.postValue(error)
        request.viewModel.dataDiagnosisOrder = null
    }
}
