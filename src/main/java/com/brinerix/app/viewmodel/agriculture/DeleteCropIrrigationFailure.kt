/*
 * Posts an irrigation delete's exception to dataCropManage, then clears it.
 */
package com.brinerix.app.viewmodel.agriculture

/**
 * 作物[ Irrigation ]信息删除接口调用失败。
 */
internal fun CropManagementViewModel.onCropIrrigationDeletedFailure(exception: Throwable) {
    dataCropManage?.postValue(exception)
    dataCropManage = null
}
