/*
 * Casts the user-info update result to UserAvatarModel, throwing on other types, then posts it
 * once to dataModifyUserInfo and clears that holder.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.model.UserAvatarModel

/**
 * 修改用户基本信息
 */
class ModifyUserInfoSuccess(private val viewModel: UserViewModel) : (Any) -> Unit {

    override fun invoke(uerInfoModifyModel: Any) {
        val model = uerInfoModifyModel as UserAvatarModel
        viewModel.dataModifyUserInfo?.postValue(uerInfoModifyModel)
        viewModel.dataModifyUserInfo = null
    }
}
