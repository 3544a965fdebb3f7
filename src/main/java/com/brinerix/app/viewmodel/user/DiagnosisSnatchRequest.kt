/*
 * Requests one page of diagnosis list data filtered by crop and question type, and sends the
 * result or error to dataTechStrategy before dropping that holder. The caller therefore has to
 * assign a fresh holder before each call.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DiagnosisListData

import notL.common.library.http.BaseHttpTask

internal class DiagnosisSnatchRequest(
    private val viewModel: ExpertStrategyViewModel,
    private val pageNum: String,
    private val pageSize: String,
    private val cropId: String,
    private val questionType: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) = with(
        wrapper
    ) {
        setNetworkInstable(viewModel)
        // Paging values arrive as strings and go to keyValue unchanged, with no parsing or range
        // check here.
        keyValue("pageNum", pageNum)
        keyValue("pageSize", pageSize)
        keyValue("fCropId", cropId)
        keyValue("fQuestionType", questionType)
        success { data: DiagnosisListData ->
            viewModel.dataTechStrategy?.postValue(data)
            viewModel.dataTechStrategy = null
        }
        failed { exception: Throwable ->
            viewModel.dataTechStrategy?.postValue(exception as Exception)
            viewModel.dataTechStrategy = null
        }
        Unit
    }
}
