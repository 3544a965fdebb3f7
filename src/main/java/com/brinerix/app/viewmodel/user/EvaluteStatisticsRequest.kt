/*
 * Fetches evaluation statistics for one expert at the given currTime and posts the
 * ExperStatisticsData or the error to dataTechStrategy1.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.ExperStatisticsData

import notL.common.library.http.BaseHttpTask

internal class EvaluteStatisticsRequest(
    private val viewModel: ExpertStrategyViewModel,
    private val fExpertId: String,
    private val currTime: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) = with(
        wrapper
    ) {
        keyValue("fExpertId", fExpertId)
        keyValue("currTime", currTime)
        setNetworkInstable(viewModel)
        // Unlike the other requests, this one never clears the holder, so it stays attached and
        // can receive further posts.
        success { data: ExperStatisticsData ->
            viewModel.dataTechStrategy1?.postValue(data)
        }
        failed { exception: Throwable ->
            viewModel.dataTechStrategy1?.postValue(exception as Exception)
        }
        Unit
    }
}
