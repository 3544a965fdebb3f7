/*
 * Serializable wrapper whose nullable data list holds SettleInNewRoleListData entries.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class SettleInNewRoleListBody : Serializable {
    var data: ArrayList<SettleInNewRoleListData>? = null
}
