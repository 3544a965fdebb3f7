package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

/**
 * Fills in the reset-password request. The five values are sent under the keys below, and both
 * handlers get viewModel.
 */
class ResetPasswordRequest(
        val viewModel: UserViewModel,
        private val sessionId: String,
        private val phoneNumber: String,
        private val smsCode: String,
        private val password: String,
        private val repassword: String
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.apply {
            tag = viewModel.TAG_RESET_PASSWORD
            networkInstable = viewModel

            keyValue("sessionId", sessionId)
            keyValue("phone", phoneNumber)
            keyValue("smsCode", smsCode)
            keyValue("password", password)
            keyValue("rePassword", repassword)

            success(ResetPasswordSuccess(viewModel))
            failed(ResetPasswordFailure(viewModel))
        }
    }
}
