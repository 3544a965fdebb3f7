/*
 * Posts a failed crop-disease lookup's exception to dataCropDisease, then nulls that field so
 * later callbacks post nothing.
 */
package com.brinerix.app.viewmodel.agriculture

internal class LoadCropDiseaseFailure(
    private val request: LoadCropDiseaseRequest
) : Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        request.viewModel.dataCropDisease?.postValue(exception)
        request.viewModel.dataCropDisease = null
    }
}
