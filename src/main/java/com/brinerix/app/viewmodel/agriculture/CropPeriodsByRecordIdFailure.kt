/*
 * Posts a failed per-record period query's exception to dataCropPeriodByRecord when that field is
 * set, and then nulls it.
 */
package com.brinerix.app.viewmodel.agriculture

internal class CropPeriodsByRecordIdFailure(val parent: CropPeriodsByRecordIdRequest) :
    (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception
        parent.viewModel.dataCropPeriodByRecord?.postValue(exception)
        parent.viewModel.dataCropPeriodByRecord = null
    }
}
