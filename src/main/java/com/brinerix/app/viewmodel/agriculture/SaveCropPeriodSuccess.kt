/*
 * Posts the saved crop-period result to dataCropPeriod, then nulls that field so a second callback
 * finds nothing.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

internal class SaveCropPeriodSuccess(private val request: SaveCropPeriodRequest)  :
    Function1<CropsCommonModel, Unit> {
    override fun invoke(data: CropsCommonModel) {
        request.viewModel.dataCropPeriod?.postValue(data)
        request.viewModel.dataCropPeriod = null
    }
}
