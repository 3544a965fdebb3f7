/*
 * Casts the reset result to ResetPasswordModel, throwing on other types, then posts it to
 * dataResetPassword and sets that holder to null.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.ResetPasswordModel

/**
 * 重置密码
 */
class ResetPasswordSuccess(private val viewModel: UserViewModel) : (Any) -> Unit {

    override fun invoke(resetPasswordModel: Any) {
        val model = resetPasswordModel as ResetPasswordModel
        viewModel.dataResetPassword?.postValue(resetPasswordModel)
        viewModel.dataResetPassword = null
    }
}
