/*
 * Handles a successful irrigation save: the response is cast to CropsCommonModel and posted to
 * viewModel.dataCropManage if it is set.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

internal class SaveCropIrrigationSuccess(val request: SaveCropIrrigationRequest): (Any) -> Unit {
    override fun invoke(cropsCommonModel: Any) {
        cropsCommonModel as CropsCommonModel
        //请求的事件为无论成功与否都会消费掉的
        request.viewModel.dataCropManage?.postValue(cropsCommonModel)
        // After this the holder is gone until the view model sets a new one.
        request.viewModel.dataCropManage = null
    }


}
