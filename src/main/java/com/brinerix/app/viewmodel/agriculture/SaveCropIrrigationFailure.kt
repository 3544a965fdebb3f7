/*
 * Handles a failed irrigation save: the exception is posted to the request's
 * viewModel.dataCropManage, and then that field is nulled.
 */
package com.brinerix.app.viewmodel.agriculture

internal class SaveCropIrrigationFailure(val request: SaveCropIrrigationRequest): (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e as Exception
        //请求的事件为无论成功与否都会消费掉的
        request.viewModel.dataCropManage?.postValue(e)
        request.viewModel.dataCropManage = null
    }

}
