/*
 * Handles a successful total-income request by posting the ExpertTotalIncome to dataTechStrategy1,
 * if that is set.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.ExpertTotalIncome

internal class ServiceTotalIncomeSuccessHandler(
    private val requestBuilder: LoadServiceTotalIncomeRequest
) : Function1<ExpertTotalIncome, Unit> {

    override fun invoke(expertTotalIncome: ExpertTotalIncome) {
        requestBuilder.viewModel.dataTechStrategy1?.postValue(expertTotalIncome)
        // Nulling the field means later callbacks post nothing.
        requestBuilder.viewModel.dataTechStrategy1 = null
    }
}
