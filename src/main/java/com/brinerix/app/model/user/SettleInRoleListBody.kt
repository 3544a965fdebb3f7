/*
 * Wraps the role list in data, which can be null as well as empty.
 */
package com.brinerix.app.model.user

import java.io.Serializable
import java.util.ArrayList

/**
 * 角色类型 列表
 */
class SettleInRoleListBody : Serializable {

    var data: ArrayList<SettleInRoleListData>? = null
}
