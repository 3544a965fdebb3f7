/*
 * Posts a fertilization delete's exception to dataCropManage, then clears that shared field.
 */
package com.brinerix.app.viewmodel.agriculture

/**
 * 作物[ Fertilization ]信息删除接口调用失败。
 */
internal fun CropManagementViewModel.onCropFertilizationDeletedFailure(exception: Throwable) {
    dataCropManage?.postValue(exception)
    dataCropManage = null
}
