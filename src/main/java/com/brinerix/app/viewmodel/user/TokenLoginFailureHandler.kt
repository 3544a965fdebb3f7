/*
 * Failure callback for TokenLoginRequest: it posts the error to dataTokenLogin when set, then
 * nulls it so repeat calls post nothing.
 */
package com.brinerix.app.viewmodel.user

/**
 * tokenLogin 失败返回;
 */
class TokenLoginFailureHandler(
        private val owner: TokenLoginRequest
) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        owner.viewModel.dataTokenLogin?.postValue(exception)
        owner.viewModel.dataTokenLogin = null
    }
}
