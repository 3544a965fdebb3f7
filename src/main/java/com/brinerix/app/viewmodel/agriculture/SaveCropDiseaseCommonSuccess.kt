/*
 * Handles a successful common disease-control save: the response is cast to CropsCommonModel and
 * delivered through dataCropManage.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

class SaveCropDiseaseCommonSuccess(val request: SaveCropDiseaseCommonRequest): (Any) -> Unit {
    override fun invoke(cropsCommonModel: Any) {
        cropsCommonModel as CropsCommonModel
        //请求的事件为无论成功与否都会消费掉的
        request.model.dataCropManage?.postValue(cropsCommonModel)
        // After this, later responses post nothing until the view model assigns a new holder.
        request.model.dataCropManage = null
    }


}
