package com.brinerix.app.viewmodel.agriculture

internal class SaveCropIrrigationFailure(private val request: SaveCropIrrigationRequest) :
    Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        // Errors share the success holder, so observers must check the value's type.
        request.viewModel.dataCropManage?.postValue(exception)
        request.viewModel.dataCropManage = null
    }
}
