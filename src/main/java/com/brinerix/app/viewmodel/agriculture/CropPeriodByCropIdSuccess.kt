/*
 * Casts a successful growth-period result to CropGrowthPeriodModel and posts it to dataCropPeriod,
 * skipping the post when the field is null, then clears that field.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropGrowthPeriodModel

internal class CropPeriodByCropIdSuccess(val parent: CropPeriodByCropIdRequest) :
    (Any) -> Unit {
    override fun invoke(cropGrowthPeriodModel: Any) {
        cropGrowthPeriodModel as CropGrowthPeriodModel
        parent.viewModel.dataCropPeriod?.postValue(cropGrowthPeriodModel)
        parent.viewModel.dataCropPeriod = null
    }
}
