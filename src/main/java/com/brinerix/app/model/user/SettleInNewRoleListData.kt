/*
 * Pairs one UerRole with a nullable RoleList list and the string lxSelectedId.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class SettleInNewRoleListData : Serializable {
    var lxList: ArrayList<RoleList>? = null
    var role: UerRole? = null
    var lxSelectedId: String? = null
}
