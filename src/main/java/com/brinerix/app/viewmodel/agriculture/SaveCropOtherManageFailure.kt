/*
 * Posts the exception from a failed save of an other-management entry to dataCropManage, then
 * nulls that field.
 */
package com.brinerix.app.viewmodel.agriculture

internal class SaveCropOtherManageFailure(private val request: SaveCropOtherManageRequest) :
    Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        request.viewModel.dataCropManage?.postValue(exception)
        request.viewModel.dataCropManage = null
    }
}
