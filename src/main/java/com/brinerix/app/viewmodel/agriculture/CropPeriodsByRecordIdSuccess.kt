/*
 * Casts the response to CropsPeriodInRecordModel and posts it to dataCropPeriodByRecord when that
 * field is set, then nulls it; a response of another type makes the cast throw.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsPeriodInRecordModel

internal class CropPeriodsByRecordIdSuccess(val parent: CropPeriodsByRecordIdRequest) :
    (Any) -> Unit {
    override fun invoke(cropsPeriodInRecordModel: Any) {
        cropsPeriodInRecordModel as CropsPeriodInRecordModel
        parent.viewModel.dataCropPeriodByRecord?.postValue(cropsPeriodInRecordModel)
        parent.viewModel.dataCropPeriodByRecord = null
    }
}
