/*
 * Handles a failed dictionary request: it posts the error to the view model's dataTechStrategy2,
 * if that is set, and then clears the field.
 */
package com.brinerix.app.viewmodel.user

internal class SelectDictionaryFailureHandler(
    private val requestBuilder: SelectDictionaryRequestBuilder
) : Function1<Throwable, Unit> {

    override fun invoke(exception: Throwable) {
        requestBuilder.viewModel.dataTechStrategy2?.postValue(exception as Exception)
        requestBuilder.viewModel.dataTechStrategy2 = null
    }
}
