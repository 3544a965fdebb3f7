/*
 * Fills in the token-login request with the tag TAG_TOKEN_LOGIN and a single token key. Both
 * handlers receive this object and post their result to dataTokenLogin.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

class TokenLoginRequest(
        val viewModel: UserViewModel,
        private val token: String
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.apply {
            tag = viewModel.TAG_TOKEN_LOGIN
            networkInstable = viewModel
            // The token is sent as given; an empty string is not rejected here.
            keyValue("token", token)
            success(TokenLoginSuccessHandler(this@TokenLoginRequest))
            failed(TokenLoginFailureHandler(this@TokenLoginRequest))
        }
    }
}
