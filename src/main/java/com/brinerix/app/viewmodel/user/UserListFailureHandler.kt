/*
 * Failure callback for UserListRequest: it posts the error to dataUserInfo if set, then nulls it
 * so repeat calls post nothing.
 */
package com.brinerix.app.viewmodel.user

/**
 * 获取用户信息失败返回;
 */
class UserListFailureHandler(
        private val owner: UserListRequest
) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        owner.viewModel.dataUserInfo?.postValue(exception)
        owner.viewModel.dataUserInfo = null
    }
}
