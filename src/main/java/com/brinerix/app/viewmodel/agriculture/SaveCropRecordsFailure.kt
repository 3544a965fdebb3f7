/*
 * Posts the exception from a failed crop-record save to dataSaveCropRecords, then nulls that
 * field.
 */
package com.brinerix.app.viewmodel.agriculture

internal class SaveCropRecordsFailure(private val request: SaveCropRecordsRequest) :
    Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        request.viewModel.dataSaveCropRecords?.postValue(exception)
        request.viewModel.dataSaveCropRecords = null
    }
}
