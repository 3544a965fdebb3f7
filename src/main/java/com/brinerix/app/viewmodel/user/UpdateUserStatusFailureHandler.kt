/*
 * Failure callback for UpdateUserStatusRequest: it posts the error to dataUpdateUserStatus if set,
 * then nulls it so repeat calls post nothing.
 */
package com.brinerix.app.viewmodel.user

/**
 * 更新用户状态失败返回;
 */
class UpdateUserStatusFailureHandler(
        private val owner: UpdateUserStatusRequest
) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        owner.viewModel.dataUpdateUserStatus?.postValue(exception)
        owner.viewModel.dataUpdateUserStatus = null
    }
}
