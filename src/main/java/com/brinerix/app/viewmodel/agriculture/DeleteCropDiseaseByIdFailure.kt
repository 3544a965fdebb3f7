/*
 * Posts a failed disease delete's exception to dataCropDiseaseDelete once, then clears that field.
 */
package com.brinerix.app.viewmodel.agriculture

/**
 * 作物[ Disease ]信息删除接口调用失败。
 */
internal fun CropManagementViewModel.onCropDiseaseByIdDeletedFailure(exception: Throwable) {
    dataCropDiseaseDelete?.postValue(exception)
    dataCropDiseaseDelete = null
}
