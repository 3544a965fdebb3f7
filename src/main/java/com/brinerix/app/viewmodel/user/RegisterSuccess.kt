/*
 * Casts the registration payload to RegisterModel, throwing on other types, then posts it once to
 * dataRegister.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.RegisterModel

class RegisterSuccess(private val viewModel: UserViewModel) : (Any) -> Unit {

    override fun invoke(registerModel: Any) {
        val model = registerModel as RegisterModel
        viewModel.dataRegister?.postValue(registerModel)
        viewModel.dataRegister = null
    }
}
