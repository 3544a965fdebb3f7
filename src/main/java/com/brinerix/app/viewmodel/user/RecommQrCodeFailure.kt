/*
 * Posts a recommendation QR code error to dataRecommQrCode, then clears the holder so it is
 * delivered only once.
 */
package com.brinerix.app.viewmodel.user

/**
 * 获取推荐二维码错误处理
 */
class RecommQrCodeFailure(private val viewModel: UserViewModel) : (Throwable) -> Unit {

    override fun invoke(exception: Throwable) {
        val e = exception as Exception
        viewModel.dataRecommQrCode?.postValue(exception)
        viewModel.dataRecommQrCode = null
    }
}
