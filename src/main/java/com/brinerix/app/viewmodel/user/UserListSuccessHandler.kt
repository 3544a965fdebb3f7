/*
 * Success callback for UserListRequest: it posts the untyped response to dataUserInfo if set, then
 * clears it so later results are dropped.
 */
package com.brinerix.app.viewmodel.user

/**
 * 获取用户信息成功返回;
 */
class UserListSuccessHandler(
        private val owner: UserListRequest
) : (Any) -> Unit {
    override fun invoke(userInfoData: Any) {
        owner.viewModel.dataUserInfo?.
                postValue(userInfoData)
        owner.viewModel.dataUserInfo = null
    }
}
