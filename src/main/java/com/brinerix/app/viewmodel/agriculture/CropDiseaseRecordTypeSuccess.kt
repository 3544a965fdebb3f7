/*
 * Casts a successful disease result to CropsDiseaseCommonModel and posts it to dataCropDisease
 * when that field is set, then clears the field.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsDiseaseCommonModel

internal class DiseaseRecordTypeSuccess(val parent: DiseaseRecordTypeRequest) :
    (Any) -> Unit {
    override fun invoke(cropsDiseaseModel: Any) {
        cropsDiseaseModel as CropsDiseaseCommonModel
        parent.viewModel.dataCropDisease?.postValue(cropsDiseaseModel)
        parent.viewModel.dataCropDisease = null
    }
}
