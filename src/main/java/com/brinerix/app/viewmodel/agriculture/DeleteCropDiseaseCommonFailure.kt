/*
 * Posts a common delete's exception to the shared dataCropManage, then clears it.
 */
package com.brinerix.app.viewmodel.agriculture

/**
 * 通用信息删除接口调用失败。
 */
internal fun CropManagementViewModel.onDeleteCropDiseaseCommonFailure(exception: Throwable) {
    dataCropManage?.postValue(exception)
    dataCropManage = null
}
