/*
 * Fills a QR code request with the user id, URL and reload flag as fReUserId, fURL and isReload.
 * It registers success and failure handlers that both report through dataRecommQrCode.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask.RequestWrapper

/**
 * 获取推荐二维码
 */
class RecommQrCodeRequest(private val viewModel: UserViewModel, private val userId: String, private val url: String, private val isReload: String) : (RequestWrapper) -> Unit {

    override fun invoke(wrapper: RequestWrapper) {
        wrapper.tag = viewModel.TAG_UPDATE_USER_STATUS
        wrapper.networkInstable = viewModel
        wrapper.keyValue("fReUserId", userId)
        wrapper.keyValue("fURL", url)
        wrapper.keyValue("isReload", isReload)
        wrapper.success(RecommQrCodeSuccess(viewModel))
        wrapper.failed(RecommQrCodeFailure(viewModel))
    }
}
