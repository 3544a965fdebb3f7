package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.ExpertIncomeData

/**
 * Handles a successful service-income request by posting the ExpertIncomeData to dataTechStrategy.
 */
internal class ServiceIncomeSuccessHandler(
    private val requestBuilder: ServiceIncomeRequestBuilder
) : Function1<ExpertIncomeData, Unit> {

    override fun invoke(expertIncomeData: ExpertIncomeData) {
        requestBuilder.viewModel.dataTechStrategy?.postValue(expertIncomeData)
        // Clearing the field here means a second callback posts nothing.
        requestBuilder.viewModel.dataTechStrategy = null
    }
}
