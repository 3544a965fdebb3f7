/*
 * Groups a nullable open id, login token, game token and platform name into one serializable
 * record.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class BindPlatformInfo : Serializable {
    var openId:String? = null
    var loginToken:String? = null
    var gameToken:String? = null
    var platForm:String? = null
}
