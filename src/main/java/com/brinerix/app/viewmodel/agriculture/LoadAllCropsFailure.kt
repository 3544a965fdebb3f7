/*
 * Posts a failed crop-list load's exception to dataCrops, then nulls that field so later callbacks
 * post nothing.
 */
package com.brinerix.app.viewmodel.agriculture

internal class LoadAllCropsFailure(
    private val request: LoadAllCropsRequest
) : Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        request.viewModel.dataCrops?.postValue(exception)
        request.viewModel.dataCrops = null
    }
}
