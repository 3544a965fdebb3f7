/*
 * Handles a successful release-strategy request by posting the BaseModelStr to dataTechStrategy.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.BaseModelStr

internal class ReleaseStrategySuccessHandler(
    private val requestBuilder: ReleaseStrategyRequestBuilder
) : Function1<BaseModelStr, Unit> {

    override fun invoke(baseModel: BaseModelStr) {
        requestBuilder.viewModel.dataTechStrategy?.postValue(baseModel)
        // Clearing the field here means a second callback posts nothing to the observer.
        requestBuilder.viewModel.dataTechStrategy = null
    }
}
