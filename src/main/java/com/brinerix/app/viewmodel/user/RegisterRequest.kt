/*
 * Builds a registration request from the session, phone, SMS code and the password sent twice,
 * plus the regBase and reUseData fields. Its handlers route results to dataRegister.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask.RequestWrapper

/**
 * 注册
 */
class RegisterRequest(private val viewModel: UserViewModel, private val sessionId: String, private val phoneNumber: String, private val smsCode: String, private val password: String, private val repassword: String) : (RequestWrapper) -> Unit {

    override fun invoke(wrapper: RequestWrapper) {
        wrapper.tag = viewModel.TAG_REGISTER
        wrapper.networkInstable = viewModel
        wrapper.keyValue("sessionId", sessionId)
        wrapper.keyValue("phone", phoneNumber)
        wrapper.keyValue("smsCode", smsCode)
        wrapper.keyValue("password", password)
        wrapper.keyValue("repeatPassword", repassword)
        // regBase and reUseData are fixed values rather than constructor arguments, so every
        // registration sends the same two.
        wrapper.keyValue("regBase", "app_android_reg")
        wrapper.keyValue("reUseData", "")
        wrapper.success(RegisterSuccess(viewModel))
        wrapper.failed(RegisterFailure(viewModel))
    }
}
