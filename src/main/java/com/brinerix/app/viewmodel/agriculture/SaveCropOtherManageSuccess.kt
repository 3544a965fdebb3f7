/*
 * Posts the saved other-management result to dataCropManage, then nulls that field so the same
 * reference is not posted again.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

internal class SaveCropOtherManageSuccess(private val request: SaveCropOtherManageRequest)  :
    Function1<CropsCommonModel, Unit> {
    override fun invoke(data: CropsCommonModel) {
        request.viewModel.dataCropManage?.postValue(data)
        request.viewModel.dataCropManage = null
    }
}
