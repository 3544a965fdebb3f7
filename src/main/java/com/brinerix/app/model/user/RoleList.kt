/*
 * Serializable holder of nine nullable String fields, all null by default; SettleInNewRoleListData
 * keeps a list of these in lxList.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class RoleList : Serializable {
    var fId: String? = null
    var fModuleId: String? = null
    var fName: String? = null
    var fInfo: String? = null
    var fChildCode: String? = null
    var fSort: String? = null
    var fIsDel: String? = null
    var fModuleName: String? = null
    var fCode: String? = null
}
