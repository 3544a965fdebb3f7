/*
 * On login success, casts the payload to LoginModel, posts it to dataLogin once, then clears that
 * holder.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.LoginModel

class LoginSuccess(private val viewModel: UserViewModel) : (Any) -> Unit {

    override fun invoke(loginModel: Any) {
        val model = loginModel as LoginModel
        viewModel.dataLogin?.postValue(loginModel)
        viewModel.dataLogin = null
    }
}
