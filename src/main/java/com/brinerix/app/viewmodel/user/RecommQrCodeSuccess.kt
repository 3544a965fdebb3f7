/*
 * Casts the QR code result to CommonBody, throwing on other types, then posts it once to
 * dataRecommQrCode.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.CommonBody

/**
 * 获取推荐二维码
 */
class RecommQrCodeSuccess(private val viewModel: UserViewModel) : (Any) -> Unit{

    override fun invoke(common: Any) {
        val model = common as CommonBody
        viewModel.dataRecommQrCode?.postValue(common)
        viewModel.dataRecommQrCode = null
    }

}
