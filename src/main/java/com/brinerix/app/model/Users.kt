/*
 * Wraps a single UsersInfo page in one nullable data property.
 */
package com.brinerix.app.model

import java.io.Serializable

class Users : Serializable {
    var data: UsersInfo? = null
}
