/*
 * Success callback for SmsCodeRequest: it posts the untyped response to dataSmsCode when set, then
 * clears that field.
 */
package com.brinerix.app.viewmodel.user

/**
 * 获取验证码成功返回;
 */
class SmsCodeSuccessHandler(
        private val owner: SmsCodeRequest
) : (Any) -> Unit {
    override fun invoke(smsCodeModel: Any) {
        owner.viewModel.dataSmsCode?.
                postValue(smsCodeModel)
        owner.viewModel.dataSmsCode = null
    }
}
