/*
 * Casts the response to CropsDictionaryModel, posts it to dataDictionary when set, then clears
 * that field.
 */
package com.brinerix.app.viewmodel.agriculture

import com.brinerix.app.model.CropsDictionaryModel

internal class DictionaryByModeSuccess(val parent: DictionaryByModeRequest) :
    (Any) -> Unit {
    override fun invoke(cropsDictionaryModel: Any) {
        cropsDictionaryModel as CropsDictionaryModel
        parent.viewModel.dataDictionary?.postValue(cropsDictionaryModel)
        parent.viewModel.dataDictionary = null
    }
}
