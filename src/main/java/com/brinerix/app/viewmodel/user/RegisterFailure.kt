/*
 * Posts a registration error to dataRegister once, then nulls that holder.
 */
package com.brinerix.app.viewmodel.user

class RegisterFailure(private val viewModel: UserViewModel) : (Throwable) -> Unit {

    override fun invoke(exception: Throwable) {
        val e = exception as Exception
        viewModel.dataRegister?.postValue(exception)
        viewModel.dataRegister = null
    }
}
