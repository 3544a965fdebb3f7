/*
 * Loads the detail record of one expert by fExpertId and delivers the ExpertDetailInfo or the
 * error to dataTechStrategy1.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.ExpertDetailInfo

import notL.common.library.http.BaseHttpTask

internal class ExperDetailRequest(
    private val viewModel: ExpertStrategyViewModel,
    private val fExpertId: String,
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) = with(
        wrapper
    ) {
        keyValue("fExpertId", fExpertId)
        setNetworkInstable(viewModel)
        success { data: ExpertDetailInfo ->
            viewModel.dataTechStrategy1?.postValue(data)
            viewModel.dataTechStrategy1 = null
        }
        // Failures post through the same holder, so an observer receives either an
        // ExpertDetailInfo or an Exception and tells them apart by type.
        failed { exception: Throwable ->
            viewModel.dataTechStrategy1?.postValue(exception as Exception)
            viewModel.dataTechStrategy1 = null
        }
        Unit
    }
}
