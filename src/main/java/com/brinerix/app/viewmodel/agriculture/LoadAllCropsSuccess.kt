/*
 * Posts a parsed page of crops to dataCrops, then nulls that field so the same reference is not
 * posted again.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.MyCropsModel

internal class LoadAllCropsSuccess(
    private val request: LoadAllCropsRequest
) : Function1<MyCropsModel, Unit> {
    override fun invoke(data: MyCropsModel) {
        request.viewModel.dataCrops?.postValue(data)
        request.viewModel.dataCrops = null
    }
}
