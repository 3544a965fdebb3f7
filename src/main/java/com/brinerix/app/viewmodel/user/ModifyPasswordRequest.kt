/*
 * Builds the password-change request from the sessionId and phpkey in BaseData.user, the new
 * password sent twice, and the old password only when flag is "1". Results route to the
 * dataModifyPassword handlers.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask.RequestWrapper

class ModifyPasswordRequest(private val viewModel: UserViewModel, private val flag: String, private val oldPassword: String, private val password: String, private val repassword: String) : (RequestWrapper) -> Unit {

    override fun invoke(wrapper: RequestWrapper) {
        wrapper.tag = viewModel.TAG_MODIFY_PASSWORD
        wrapper.networkInstable = viewModel
        wrapper.keyValue("sessionId", BaseData.user.sessionId)
        // Only flag "1" sends oldPassword; any other value, such as "2", leaves it out while still
        // sending flag itself.
        if (flag == "1") {
            wrapper.keyValue("oldPassword", oldPassword)
        }
        wrapper.keyValue("flag", flag)
        wrapper.keyValue("password", password)
        wrapper.keyValue("rePassword", repassword)
        wrapper.keyValue("phpkey", BaseData.user.phpkey)
        wrapper.success(ModifyPasswordSuccess(viewModel))
        wrapper.failed(ModifyPasswordFailure(viewModel))
    }
}
