/*
 * Failure callback: posts the exception to the view model's pending medicament LiveData, then
 * clears that field.
 */
package com.brinerix.app.viewmodel.agriculture

internal class CropManagementMedicamentFailure(private val request: CropManagementMedicamentRequest) : Function1<Throwable, Unit> {
    override fun invoke(exception: Throwable) {
        val error = exception as Exception
        request.viewModel.dataCropMedicament?.let { it.postValue(error) }
        request.viewModel.dataCropMedicament = null
    }
}
