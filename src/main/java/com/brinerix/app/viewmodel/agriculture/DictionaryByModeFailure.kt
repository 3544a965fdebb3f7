/*
 * Posts a failed dictionary query's exception to dataDictionary when set, then nulls the field so
 * it posts only once.
 */
package com.brinerix.app.viewmodel.agriculture

internal class DictionaryByModeFailure(val parent: DictionaryByModeRequest) :
    (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        exception as Exception
        parent.viewModel.dataDictionary?.postValue(exception)
        parent.viewModel.dataDictionary = null
    }
}
