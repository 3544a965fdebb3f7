/*
 * Posts the exception from a failed crop-period save to dataCropPeriod, then nulls that field.
 */
package com.brinerix.app.viewmodel.agriculture

internal class SaveCropPeriodFailure(private val request: SaveCropPeriodRequest) : Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        request.viewModel.dataCropPeriod?.postValue(exception)
        request.viewModel.dataCropPeriod = null
    }
}
