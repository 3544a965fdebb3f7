/*
 * Posts a user-info update error to dataModifyUserInfo, then nulls the holder so it is delivered
 * only once.
 */
package com.brinerix.app.viewmodel.user

/**
 * 修改用户基本信息错误处理
 */
class ModifyUserInfoFailure(private val viewModel: UserViewModel) : (Throwable) -> Unit {

    override fun invoke(exception: Throwable) {
        val e = exception as Exception
        viewModel.dataModifyUserInfo?.postValue(exception)
        viewModel.dataModifyUserInfo = null
    }
}
