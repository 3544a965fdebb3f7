/*
 * Handles a successful fertilization save: the response is cast to CropsCommonModel and delivered
 * through dataCropManage.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

class SaveCropFertilizationSuccess(val request: SaveCropFertilizationRequest): (Any) -> Unit {
    override fun invoke(cropsCommonModel: Any) {
        cropsCommonModel as CropsCommonModel
        //请求的事件为无论成功与否都会消费掉的
        request.model.dataCropManage?.postValue(cropsCommonModel)
        // Clearing the field means a duplicate callback would post nowhere.
        request.model.dataCropManage = null
    }


}
