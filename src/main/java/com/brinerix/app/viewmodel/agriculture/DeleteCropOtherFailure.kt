/*
 * Posts an other-operation delete's exception to dataCropManage, then clears that field.
 */
package com.brinerix.app.viewmodel.agriculture

/**
 * 作物[ Other ]信息删除接口调用失败。
 */
internal fun CropManagementViewModel.onCropOtherDeletedFailure(exception: Throwable) {
    dataCropManage?.postValue(exception)
    dataCropManage = null
}
