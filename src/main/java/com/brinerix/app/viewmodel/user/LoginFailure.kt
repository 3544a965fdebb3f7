/*
 * Delivers a failed login's exception to the view model's dataLogin holder once, then clears that
 * holder.
 */
package com.brinerix.app.viewmodel.user

class LoginFailure(private val viewModel: UserViewModel) : (Throwable) -> Unit {

    override fun invoke(exception: Throwable) {
        val e = exception as Exception
        viewModel.dataLogin?.postValue(exception)
        viewModel.dataLogin = null
    }
}
