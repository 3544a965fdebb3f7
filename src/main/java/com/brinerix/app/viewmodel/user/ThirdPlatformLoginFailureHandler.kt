/*
 * Failure callback for ThirdPlatformLoginRequest: it posts the error to dataThirdPlatformLogin if
 * set, then nulls it so repeat calls post nothing.
 */
package com.brinerix.app.viewmodel.user

/**
 * 三方登陆失败返回
 */
class ThirdPlatformLoginFailureHandler(
        private val owner: ThirdPlatformLoginRequest
) : (Throwable) -> Unit{
    override fun invoke(exception: Throwable) {
        owner.viewModel.dataThirdPlatformLogin?.postValue(exception)
        owner.viewModel.dataThirdPlatformLogin = null
    }
}
