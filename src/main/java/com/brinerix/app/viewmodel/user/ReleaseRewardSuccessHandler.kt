/*
 * Handles a successful release-reward request by posting the ReleaseQuestionModel to
 * dataTechStrategy1.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.ReleaseQuestionModel

internal class ReleaseRewardSuccessHandler(
    private val requestBuilder: ReleaseRewardRequestBuilder
) : Function1<ReleaseQuestionModel, Unit> {

    override fun invoke(baseStr: ReleaseQuestionModel) {
        requestBuilder.viewModel.dataTechStrategy1?.postValue(baseStr)
        // Nulling the field after posting means any later callback finds null and posts nothing.
        requestBuilder.viewModel.dataTechStrategy1 = null
    }
}
