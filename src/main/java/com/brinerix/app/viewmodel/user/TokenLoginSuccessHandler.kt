/*
 * Success callback for TokenLoginRequest: it posts the untyped response to dataTokenLogin if set,
 * then clears that field so later results are dropped.
 */
package com.brinerix.app.viewmodel.user

/**
 * tokenLogin 成功返回;
 */
class TokenLoginSuccessHandler(
        private val owner: TokenLoginRequest
) : (Any) -> Unit {
    override fun invoke(tokenLoginModel: Any) {
        owner.viewModel.dataTokenLogin?.
                postValue(tokenLoginModel)
        owner.viewModel.dataTokenLogin = null
    }
}
