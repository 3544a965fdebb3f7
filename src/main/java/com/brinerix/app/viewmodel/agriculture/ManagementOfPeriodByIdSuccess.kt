/*
 * Casts the response to CropsPeriodManageModel and posts it to dataCropManage when set, then
 * clears the field.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsPeriodManageModel

internal class ManagementOfPeriodByIdSuccess(val parent: ManagementOfPeriodByIdRequest) :
    (Any) -> Unit {
    override fun invoke(cropsPeriodManageModel: Any) {
        cropsPeriodManageModel as CropsPeriodManageModel
        parent.viewModel.dataCropManage?.postValue(cropsPeriodManageModel)
        parent.viewModel.dataCropManage = null
    }
}
