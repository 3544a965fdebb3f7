package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.DictionaryData

/**
 * Handles a successful dictionary request by posting the DictionaryData to dataTechStrategy2.
 */
internal class SelectDictionarySuccessHandler(
    private val requestBuilder: SelectDictionaryRequestBuilder
) : Function1<DictionaryData, Unit> {

    override fun invoke(dictionaryData: DictionaryData) {
        requestBuilder.viewModel.dataTechStrategy2?.postValue(dictionaryData)
        // Clearing the field means only the first result reaches the observer.
        requestBuilder.viewModel.dataTechStrategy2 = null
    }
}
