/*
 * Success callback for UpdateUserStatusRequest: it posts the untyped response to
 * dataUpdateUserStatus when set, then nulls it so later results are dropped.
 */
package com.brinerix.app.viewmodel.user

/**
 * 更新用户状态成功返回;
 */
class UpdateUserStatusSuccessHandler(
        private val owner: UpdateUserStatusRequest
) : (Any) -> Unit {
    override fun invoke(userStatusModel: Any) {
        owner.viewModel.dataUpdateUserStatus?.
                postValue(userStatusModel)
        owner.viewModel.dataUpdateUserStatus = null
    }
}
