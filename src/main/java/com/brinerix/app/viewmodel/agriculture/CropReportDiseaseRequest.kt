/*
 * Configures the disease-report HTTP request with a fixed tag, the caller's parameter map and the
 * view model as instability handler, then attaches callbacks that read viewModel.dataCropReport.
 */
package com.brinerix.app.viewmodel.agriculture

import java.util.HashMap

import notL.common.library.http.BaseHttpTask

internal class CropReportDiseaseRequest(val viewModel: CropReportViewModel, private val paramsMap: HashMap<String, String>) : Function1<BaseHttpTask.RequestWrapper, Unit> {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.tag = "cropDiseaseReport"
        wrapper.networkInstable = viewModel
        wrapper.params = paramsMap
        wrapper.success(CropReportDiseaseSuccess(this))
        wrapper.failed(CropReportDiseaseFailure(this))
    }

}
