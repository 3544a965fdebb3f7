/*
 * Serializable holder of eight nullable String fields; fPrice and fIsNeedDeposit are strings too,
 * so numeric or boolean use needs parsing.
 */
package com.brinerix.app.model.user

import java.io.Serializable

class UerRole : Serializable {
    var fId: String? = null
    var fName: String? = null
    var fTbType: String? = null
    var fIsNeedDeposit: String? = null
    var fInfo: String? = null
    var fExt1: String? = null
    var fExt2: String? = null
    var fPrice: String? = null
}
