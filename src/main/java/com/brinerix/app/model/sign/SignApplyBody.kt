/*
 * Serializable holder of one nullable statusCode string, null until set.
 */
package com.brinerix.app.model.sign

import java.io.Serializable

/** 执行电子签名的实体 */
class SignApplyBody : Serializable {
    var statusCode: String? = null
}
