/*
 * Success callback for ThirdPlatformLoginRequest: it posts the untyped response to
 * dataThirdPlatformLogin if set, then nulls it so later results are dropped.
 */
package com.brinerix.app.viewmodel.user

/**
 * 第三方登陆成功返回
 */
class ThirdPlatformLoginSuccessHandler(
        private val owner: ThirdPlatformLoginRequest
) : (Any) -> Unit{
    override fun invoke(platformLoginModel: Any) {
        owner.viewModel.dataThirdPlatformLogin?.postValue(platformLoginModel)
        owner.viewModel.dataThirdPlatformLogin = null
    }
}
