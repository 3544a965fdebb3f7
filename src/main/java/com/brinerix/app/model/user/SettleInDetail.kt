/*
 * Holds one detail entry with its own id, code and name, plus a module id and module name, all
 * nullable strings.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class SettleInDetail : Serializable {
    var fId: String? = null
    var fModuleId: String? = null
    var fName: String? = null
    var fModuleName: String? = null
    var fCode: String? = null
}
