/*
 * Posts a disease delete's response to dataCropDiseaseDelete, then nulls the field so later
 * callbacks post nothing until it is reassigned.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

/**
 * 作物[ Disease ]信息删除接口调用成功。
 */
internal fun CropManagementViewModel.onCropDiseaseByIdDeletedSuccess(cropsCommonModel: CropsCommonModel) {
    dataCropDiseaseDelete?.postValue(cropsCommonModel)
    dataCropDiseaseDelete = null
}
