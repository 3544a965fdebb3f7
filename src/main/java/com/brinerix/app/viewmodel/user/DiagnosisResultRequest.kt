/*
 * Fills a request wrapper with one strategyId and routes the parsed DiagnosisListData, or the
 * error, to the view model's dataTechStrategy1 holder.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DiagnosisListData

import notL.common.library.http.BaseHttpTask

internal class DiagnosisResultRequest(
    val viewModel: ExpertStrategyViewModel,
    private val strategyId: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) = with(
        wrapper
    ) {
        setNetworkInstable(viewModel)
        keyValue("strategyId", strategyId)
        success { data: DiagnosisListData ->
            viewModel.dataTechStrategy1?.postValue(data)
            // Clearing after the post makes the holder one-shot: a later response finds null and
            // posts nothing until a new holder is assigned.
            viewModel.dataTechStrategy1 = null
        }
        failed { exception: Throwable ->
            viewModel.dataTechStrategy1?.postValue(exception as Exception)
            viewModel.dataTechStrategy1 = null
        }
        Unit
    }
}
