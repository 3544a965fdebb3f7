/*
 * Posts the crop-disease result to dataCropDisease, then nulls that field so a second callback
 * finds nothing to post to.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsDiseaseCommonModel

internal class LoadCropDiseaseSuccess(
    private val request: LoadCropDiseaseRequest
) : Function1<CropsDiseaseCommonModel, Unit> {
    override fun invoke(data: CropsDiseaseCommonModel) {
        request.viewModel.dataCropDisease?.postValue(data)
        request.viewModel.dataCropDisease = null
    }
}
