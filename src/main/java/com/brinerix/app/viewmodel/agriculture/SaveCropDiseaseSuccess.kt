/*
 * Handles a successful disease save: the response is cast to CropsCommonModel and posted to
 * dataCropDisease, then the field is nulled.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

class SaveCropDiseaseSuccess(val request: SaveCropDiseaseRequest): (Any) -> Unit {
    override fun invoke(cropsCommonModel: Any) {
        cropsCommonModel as CropsCommonModel
        request.model.dataCropDisease?.postValue(cropsCommonModel)
        request.model.dataCropDisease = null
    }

}
