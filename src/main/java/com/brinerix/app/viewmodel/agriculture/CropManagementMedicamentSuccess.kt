/*
 * Success callback: casts the result to CropsMedicamentModel, posts it to the view model's pending
 * medicament LiveData if one exists, then clears that field.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsMedicamentModel

internal class CropManagementMedicamentSuccess(private val request: CropManagementMedicamentRequest) : Function1<Any, Unit> {
    override fun invoke(cropsMedicamentModel: Any) {
        val model = cropsMedicamentModel as CropsMedicamentModel
        request.viewModel.dataCropMedicament?.let { it.postValue(model) }
        request.viewModel.dataCropMedicament = null
    }
}
