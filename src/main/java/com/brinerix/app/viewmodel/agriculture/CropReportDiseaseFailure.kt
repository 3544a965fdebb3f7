/*
 * Posts a report failure's exception to dataCropReport, then nulls it so the next
 * cropDiseaseReport call sends anew.
 */
package com.brinerix.app.viewmodel.agriculture

internal class CropReportDiseaseFailure(private val request: CropReportDiseaseRequest) : Function1<Throwable, Unit> {
    override fun invoke(exception: Throwable) {
        val error = exception as Exception
        request.viewModel.dataCropReport?.let { it.postValue(error) }
        request.viewModel.dataCropReport = null
    }
}
