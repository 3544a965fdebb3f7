/*
 * Serializable body carrying the file path of a user's avatar.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class UserAvatarBody : Serializable {
    var filePath: String? = null
}
