/*
 * Builds a partial user-info update in which sessionId and phpkey are always sent. Nickname,
 * gender and profile photo are sent only when non-null, and results reach dataModifyUserInfo.
 */
package com.brinerix.app.viewmodel.user

import com.brinerix.app.BaseData
import notL.common.library.http.BaseHttpTask.RequestWrapper

class ModifyUserInfoRequest(private val viewModel: UserViewModel, private val nickname: String?, private val gender: String?, private val profilePhoto: String?) : (RequestWrapper) -> Unit {

    override fun invoke(wrapper: RequestWrapper) {
        wrapper.tag = viewModel.TAG_MODIFY_USERINFO
        wrapper.networkInstable = viewModel
        wrapper.keyValue("sessionId", BaseData.user.sessionId)
        // Null arguments are left out entirely, so passing only a gender sends sessionId, gender
        // and phpkey.
        if (nickname != null) wrapper.keyValue("nickName", nickname)
        if (gender != null) wrapper.keyValue("gender", gender)
        if (profilePhoto != null) wrapper.keyValue("profilePhoto", profilePhoto)
        wrapper.keyValue("phpkey", BaseData.user.phpkey)
        wrapper.success(ModifyUserInfoSuccess(viewModel))
        wrapper.failed(ModifyUserInfoFailure(viewModel))
    }
}
