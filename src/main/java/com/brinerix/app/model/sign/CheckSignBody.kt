/*
 * Serializable holder of four nullable strings, each null until assigned.
 */
package com.brinerix.app.model.sign

import java.io.Serializable

/** 验证签名申请结果实体 */
class CheckSignBody : Serializable {
    var umsRegId: String? = null
    var applyStatus: String? = null
    var applyStatusMsg: String? = null
    var url: String? = null
}
