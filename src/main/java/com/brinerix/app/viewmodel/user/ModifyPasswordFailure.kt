/*
 * Posts a password-change error to dataModifyPassword, then sets that holder to null so later
 * results are dropped.
 */
package com.brinerix.app.viewmodel.user

/**
 * 修改密码错误处理
 */

class ModifyPasswordFailure(private val viewModel: UserViewModel) : (Throwable) -> Unit {

    override fun invoke(exception: Throwable) {
        val e = exception as Exception
        viewModel.dataModifyPassword?.postValue(exception)
        viewModel.dataModifyPassword = null
    }
}
