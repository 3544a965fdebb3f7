/*
 * Wraps a nullable ArrayList of SettleInDetail entries in dictionaryModuleDetailList.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class SettleInBody : Serializable {
    var dictionaryModuleDetailList: ArrayList<SettleInDetail>? = null
}
