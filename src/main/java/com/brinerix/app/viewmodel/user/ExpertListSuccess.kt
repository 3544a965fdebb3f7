/*
 * Posts the ExpertListData result to the view model's dataTechStrategy, when it is set, and then
 * clears that field to null.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.ExpertListData

internal class ExpertListSuccess(private val request: ExpertListRequest) : Function1<ExpertListData, Unit> {

    override fun invoke(expertListData: ExpertListData) {
        request.viewModel.dataTechStrategy?.postValue(expertListData)
        request.viewModel.dataTechStrategy = null
    }
}
