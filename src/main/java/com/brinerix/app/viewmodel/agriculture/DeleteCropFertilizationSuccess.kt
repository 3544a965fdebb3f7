/*
 * Posts a fertilization delete's response to dataCropManage, then nulls the field so any later
 * result is dropped.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

/**
 * 作物[ Fertilization ]信息删除接口调用成功。
 */
internal fun CropManagementViewModel.onCropFertilizationDeletedSuccess(cropsCommonModel: CropsCommonModel) {
    dataCropManage?.postValue(cropsCommonModel)
    dataCropManage = null
}
