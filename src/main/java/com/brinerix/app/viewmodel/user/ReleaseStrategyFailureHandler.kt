/*
 * Handles a failed release-strategy request: it posts the error to the view model's
 * dataTechStrategy, if that is set, and then clears the field.
 */
package com.brinerix.app.viewmodel.user

internal class ReleaseStrategyFailureHandler(
    private val requestBuilder: ReleaseStrategyRequestBuilder
) : Function1<Throwable, Unit> {

    override fun invoke(exception: Throwable) {
        requestBuilder.viewModel.dataTechStrategy?.postValue(exception as Exception)
        requestBuilder.viewModel.dataTechStrategy = null
    }
}
