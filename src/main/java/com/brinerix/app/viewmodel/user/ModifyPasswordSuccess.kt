/*
 * Casts a password-change success payload to UserModifyPasswordModel, which throws on another
 * type, then posts it to dataModifyPassword and clears that holder.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.UserModifyPasswordModel

/**
 * 修改密码
 */

class ModifyPasswordSuccess(private val viewModel: UserViewModel) : (Any) -> Unit {

    override fun invoke(userModifyPasswordModel: Any) {
        val model = userModifyPasswordModel as UserModifyPasswordModel
        viewModel.dataModifyPassword?.postValue(userModifyPasswordModel)
        viewModel.dataModifyPassword = null
    }
}
