package com.brinerix.app.util

import android.content.Context

import com.brinerix.app.BaseData

/**
 * 当前登录用户
 */
class UserUtils private constructor(val userId: String) {

    companion object {
        /**
         * 读本地保存的登录用户
         */
        fun getUserInfo(context: Context) = UserUtils(BaseData.user.fId ?: "")
    }
}
