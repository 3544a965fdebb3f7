/*
 * Success callback: casts the result to CropReportModel, posts it to dataCropReport, then nulls
 * that field so later reports issue new requests.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropReportModel

internal class CropReportDiseaseSuccess(private val request: CropReportDiseaseRequest) : Function1<Any, Unit> {
    override fun invoke(result: Any) {
        val model = result as CropReportModel
        request.viewModel.dataCropReport?.let { it.postValue(model) }
        request.viewModel.dataCropReport = null
    }
}
