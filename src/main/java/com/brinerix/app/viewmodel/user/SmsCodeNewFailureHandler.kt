/*
 * Failure callback for SmsCodeNewRequest: it posts the error to dataSmsCode if that field is set,
 * then nulls it.
 */
package com.brinerix.app.viewmodel.user

/**
 * 获取验证码失败返回;
 */
class SmsCodeNewFailureHandler(
    private val owner: SmsCodeNewRequest
) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        owner.viewModel.dataSmsCode?.postValue(exception)
        owner.viewModel.dataSmsCode = null
    }
}
