/*
 * Posts a password-reset error to dataResetPassword, then clears the holder so only one result is
 * delivered.
 */
package com.brinerix.app.viewmodel.user

class ResetPasswordFailure(private val viewModel: UserViewModel) : (Throwable) -> Unit {

    override fun invoke(exception: Throwable) {
        val e = exception as Exception
        viewModel.dataResetPassword?.postValue(exception)
        viewModel.dataResetPassword = null
    }
}
