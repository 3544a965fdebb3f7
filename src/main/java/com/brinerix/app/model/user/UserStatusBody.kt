/*
 * Carries audit and payment status as nullable strings. fPrice is a nullable Double, so a missing
 * price differs from zero.
 */
package com.brinerix.app.model.user

import java.io.Serializable

/**
 * 身份信息审核实体
 */
class UserStatusBody : Serializable {

    var fAuditStatus: String? = null
    var fIsNeedPay: String? = null
    var fPayStatus: String? = null
    var fPrice: Double? = null
    var fTbType: String? = null

}
