package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

internal class SaveCropIrrigationSuccess(private val request: SaveCropIrrigationRequest)  :
    Function1<CropsCommonModel, Unit> {
    override fun invoke(data: CropsCommonModel) {
        // Posts once, then drops the holder so later replies post nothing.
        request.viewModel.dataCropManage?.postValue(data)
        request.viewModel.dataCropManage = null
    }
}
