/*
 * Configures the release-reward request, which sends no key-value parameters. It calls
 * setNetworkInstable with the view model and attaches callbacks that report through
 * dataTechStrategy1.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

internal class ReleaseRewardRequestBuilder(
    val viewModel: ExpertStrategyViewModel
) : Function1<BaseHttpTask.RequestWrapper, Unit> {

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        with(requestWrapper) {
            setNetworkInstable(viewModel)
            success(ReleaseRewardSuccessHandler(this@ReleaseRewardRequestBuilder))
            failed(ReleaseRewardFailureHandler(this@ReleaseRewardRequestBuilder))
        }
    }
}
