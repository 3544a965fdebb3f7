/*
 * Requests one page of diagnosis list data for a user by fUserId and posts the result or error to
 * dataTechStrategy1, then nulls the holder. The result, statistics and detail requests fill the
 * same field.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DiagnosisListData

import notL.common.library.http.BaseHttpTask

internal class ExperDiagnosisFinishRequest(
    private val viewModel: ExpertStrategyViewModel,
    private val fUserId: String,
    private val pageNum: String,
    private val pageSize: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) = with(
        wrapper
    ) {
        setNetworkInstable(viewModel)
        keyValue("fUserId", fUserId)
        keyValue("pageNum", pageNum)
        keyValue("pageSize", pageSize)
        success { data: DiagnosisListData ->
            viewModel.dataTechStrategy1?.postValue(data)
            // The post runs before the field is nulled; reversing the two lines would drop the
            // result.
            viewModel.dataTechStrategy1 = null
        }
        failed { exception: Throwable ->
            viewModel.dataTechStrategy1?.postValue(exception as Exception)
            viewModel.dataTechStrategy1 = null
        }
        Unit
    }
}
