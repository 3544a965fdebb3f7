/*
 * Requests one page of evaluations for an expert and hands the EvaluateData, or the failure, to
 * dataTechStrategy. This is the same field the crop-filtered diagnosis request fills, and it is
 * cleared after posting.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.EvaluateData

import notL.common.library.http.BaseHttpTask

internal class EvaluateDataRequest(
    private val viewModel: ExpertStrategyViewModel,
    private val fExpertId: String,
    private val pageNum: String,
    private val pageSize: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) = with(
        wrapper
    ) {
        keyValue("fExpertId", fExpertId)
        keyValue("pageNum", pageNum)
        keyValue("pageSize", pageSize)
        setNetworkInstable(viewModel)
        success { data: EvaluateData ->
            viewModel.dataTechStrategy?.postValue(data)
            viewModel.dataTechStrategy = null
        }
        failed { exception: Throwable ->
            viewModel.dataTechStrategy?.postValue(exception as Exception)
            viewModel.dataTechStrategy = null
        }
        // The trailing Unit makes the with block, and so invoke, return Unit as the function type
        // requires.
        Unit
    }
}
