/*
 * Fills a login request wrapper with the phone and password fields and tags it for login. It
 * registers success and failure handlers that both post back to dataLogin.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask.RequestWrapper

/**
 * 登陆请求参数
 */
class LoginRequest(private val viewModel: UserViewModel, private val phone: String, private val password: String) : (RequestWrapper) -> Unit {

    override fun invoke(wrapper: RequestWrapper) {
        wrapper.tag = viewModel.TAG_LOGIN
        wrapper.networkInstable = viewModel
        wrapper.keyValue("fPhone", phone)
        wrapper.keyValue("fPassword", password)
        wrapper.success(LoginSuccess(viewModel))
        wrapper.failed(LoginFailure(viewModel))
    }
}
