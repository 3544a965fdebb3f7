/*
 * Posts the SMS-code request's error to dataSmsCode if it is set, then nulls it so repeat calls
 * post nothing.
 */
package com.brinerix.app.viewmodel.user

/**
 * 获取验证码失败返回;
 */
class SmsCodeFailureHandler(
        private val owner: SmsCodeRequest
) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        owner.viewModel.dataSmsCode?.postValue(exception)
        owner.viewModel.dataSmsCode = null
    }
}
