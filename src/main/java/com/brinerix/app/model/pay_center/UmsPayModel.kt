/*
 * Holds a plain serializable payment result with status, response message and order status, each a
 * nullable string.
 */
package com.brinerix.app.model.pay_center

import java.io.Serializable

/**
 * @Description:
 *   云闪付实体信息
 */
class UmsPayModel : Serializable {
    var status: String? = null
    var resultMsg: String? = null    // 响应信息
    var orderStatus: String? = null
}
