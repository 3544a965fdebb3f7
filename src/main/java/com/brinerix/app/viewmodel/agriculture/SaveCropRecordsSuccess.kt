/*
 * Posts the saved crop-record result to dataSaveCropRecords, then nulls that field so the same
 * reference is not posted again.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsCommonModel

internal class SaveCropRecordsSuccess(private val request: SaveCropRecordsRequest)  :
    Function1<CropsCommonModel, Unit> {
    override fun invoke(data: CropsCommonModel) {
        request.viewModel.dataSaveCropRecords?.postValue(data)
        request.viewModel.dataSaveCropRecords = null
    }
}
