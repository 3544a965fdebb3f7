/*
 * Delivers a failed growth-period delete. The extension posts the exception to
 * dataCropPeriodDelete once, and the class wraps that as a callable that forwards to the request's
 * model.
 */
package com.brinerix.app.viewmodel.agriculture

/**
 * 作物不同生育时期信息删除接口调用失败。
 */
internal fun CropManagementViewModel.onCropPeriodManageByIdDeletedFailure(exception: Throwable) {
    dataCropPeriodDelete?.postValue(exception)
    dataCropPeriodDelete = null
}

class DeleteCropPeriodManageByIdFailure(val request: DeleteCropPeriodManageByIdRequest): (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        request.model.onCropPeriodManageByIdDeletedFailure(e as Exception)
    }
}
