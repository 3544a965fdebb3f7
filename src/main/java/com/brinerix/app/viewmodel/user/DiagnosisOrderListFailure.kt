/*
 * Delivers a failed diagnosis order list call's error to the view model's dataDiagnosisOrder, then
 * clears that field.
 */
package com.brinerix.app.viewmodel.user

/**
 * function: 诊疗预约列表
 **/
internal class DiagnosisOrderListFailure(private val request: DiagnosisOrderListRequest):(Throwable) -> Unit{

    override fun invoke(error: Throwable) {
        // A Throwable that is not an Exception makes this cast throw ClassCastException.
        error as Exception
        request.viewModel.dataDiagnosisOrder?.postValue(error)
        request.viewModel.dataDiagnosisOrder = null
    }
}
