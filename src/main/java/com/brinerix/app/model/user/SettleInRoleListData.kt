/*
 * One role entry made of fId, fName and fTbType, all nullable strings that start as null.
 */
package com.brinerix.app.model.user

import java.io.Serializable

/**
 * 角色类型数据
 */
class SettleInRoleListData : Serializable {

    var fId: String? = null
    var fName: String? = null
    var fTbType: String?=null


}
