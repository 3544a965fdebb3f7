/*
 * Posts the StrategyDataList to the view model's dataTechStrategy when it is set, and leaves the
 * field in place afterward.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.StrategyDataList

internal class StrategyListSuccess(private val request: StrategyListRequest) : Function1<StrategyDataList, Unit> {

    override fun invoke(strategyDataList: StrategyDataList) {
        request.viewModel.dataTechStrategy?.postValue(strategyDataList)
    }
}
