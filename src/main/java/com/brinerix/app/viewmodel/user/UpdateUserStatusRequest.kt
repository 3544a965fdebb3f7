/*
 * Fills in the update-user-status request with the tag TAG_UPDATE_USER_STATUS. It sends only the
 * user id and gives itself to both handlers. Those handlers post the result to
 * dataUpdateUserStatus.
 */
package com.brinerix.app.viewmodel.user

import notL.common.library.http.BaseHttpTask

/**
 *更新用户状态
 */
class UpdateUserStatusRequest(
        val viewModel: UserViewModel,
        private val userId:String
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.apply {
            tag = viewModel.TAG_UPDATE_USER_STATUS
            networkInstable = viewModel

            // The user id travels under the key fId, not userId.
            keyValue("fId",userId)
            success(UpdateUserStatusSuccessHandler(this@UpdateUserStatusRequest))
            failed(UpdateUserStatusFailureHandler(this@UpdateUserStatusRequest))
        }
    }
}
