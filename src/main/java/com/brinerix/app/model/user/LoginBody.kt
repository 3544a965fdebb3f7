/*
 * Holds a login result: game and login tokens, a phpkey string and the user's UserInfo profile,
 * all of them nullable.
 */
package com.brinerix.app.model.user

import com.brinerix.app.model.UserInfo
import java.io.Serializable

class LoginBody : Serializable {

    var gameToken: String? = null
    var loginToken: String? = null
    var phpkey:String? = ""
    var userAccountProfile: UserInfo? = null
}
