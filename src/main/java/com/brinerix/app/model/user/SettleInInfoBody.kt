/*
 * Wraps a single SettleInInfo in responseBody, which stays null until it is set.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class SettleInInfoBody : Serializable {

    var responseBody: SettleInInfo? = null

}
