/*
 * Delivers a successful growth-period delete. The extension posts the response to
 * dataCropPeriodDelete and nulls it, while the class is a callable taking Any that forwards to it.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

/**
 * 作物不同生育时期 删除成功
 */
internal fun CropManagementViewModel.onCropPeriodManageByIdDeletedSuccess(cropsCommonModel: CropsCommonModel) {
    dataCropPeriodDelete?.postValue(cropsCommonModel)
    dataCropPeriodDelete = null
}

class DeleteCropPeriodManageByIdSuccess(val request: DeleteCropPeriodManageByIdRequest): (Any) -> Unit {
    override fun invoke(cropsCommonModel: Any) {
        // The untyped result is cast to CropsCommonModel before the call, so a result of any other
        // type throws ClassCastException here.
        request.model.onCropPeriodManageByIdDeletedSuccess(cropsCommonModel as CropsCommonModel)
    }
}
