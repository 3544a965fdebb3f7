/*
 * Fills in the third-party login request, tagged with TAG_THIRD_PLATFORM_LOGIN. It sends the
 * openId, platform and unionid values unchanged and gives itself to both handlers. Those handlers
 * post to dataThirdPlatformLogin.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

class ThirdPlatformLoginRequest(
        val viewModel: UserViewModel,
        private val openId: String,
        private val platform: String,
        private val unionid: String
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.apply {
            tag = viewModel.TAG_THIRD_PLATFORM_LOGIN
            networkInstable = viewModel

            keyValue("openId", openId)
            // The keys are sent exactly as written, so platForm keeps its capital F and unionId
            // its capital I.
            keyValue("platForm", platform)
            keyValue("unionId", unionid)

            success(ThirdPlatformLoginSuccessHandler(this@ThirdPlatformLoginRequest))
            failed(ThirdPlatformLoginFailureHandler(this@ThirdPlatformLoginRequest))
        }
    }
}
