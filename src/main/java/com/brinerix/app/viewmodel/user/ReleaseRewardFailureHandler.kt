/*
 * Handles a failed release-reward request: it posts the error to the view model's
 * dataTechStrategy1, if that is set, and then clears the field.
 */
package com.brinerix.app.viewmodel.user

internal class ReleaseRewardFailureHandler(
    private val requestBuilder: ReleaseRewardRequestBuilder
) : Function1<Throwable, Unit> {

    override fun invoke(exception: Throwable) {
        requestBuilder.viewModel.dataTechStrategy1?.postValue(exception as Exception)
        requestBuilder.viewModel.dataTechStrategy1 = null
    }
}
