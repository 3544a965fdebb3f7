/*
 * Success callback for SmsCodeNewRequest: it posts the untyped response to dataSmsCode if set,
 * then clears that field.
 */
package com.brinerix.app.viewmodel.user

/**
 * 获取验证码成功返回;
 */
class SmsCodeNewSuccessHandler(
    private val owner: SmsCodeNewRequest
) : (Any) -> Unit {
    override fun invoke(smsCodeModel: Any) {
        owner.viewModel.dataSmsCode?.
        postValue(smsCodeModel)
        owner.viewModel.dataSmsCode = null
    }
}
