/*
 * Posts a failed growth-period query's exception to dataCropPeriod once, then nulls the field so
 * repeat callbacks post nothing.
 */
package com.brinerix.app.viewmodel.agriculture

internal class CropPeriodByCropIdFailure(val parent: CropPeriodByCropIdRequest) :
    (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception
        parent.viewModel.dataCropPeriod?.postValue(exception)
        parent.viewModel.dataCropPeriod = null
    }
}
