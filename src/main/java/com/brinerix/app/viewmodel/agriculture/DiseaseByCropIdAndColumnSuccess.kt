/*
 * Casts the response to CropsDiseaseModel, unlike the record-type lookup's
 * CropsDiseaseCommonModel, and posts it to the shared dataCropDisease before nulling it.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsDiseaseModel

internal class DiseaseByCropIdAndColumnSuccess(val parent: DiseaseByCropIdAndColumnRequest) :
    (Any) -> Unit {
    override fun invoke(cropsDiseaseModel: Any) {
        cropsDiseaseModel as CropsDiseaseModel
        parent.viewModel.dataCropDisease?.postValue(cropsDiseaseModel)
        parent.viewModel.dataCropDisease = null
    }
}
