/*
 * Holds the payment-center data read from PayBody.data: a nested PayResultInfo plus the result
 * code, message, app pay request string and merchant order id, all nullable.
 */
package com.brinerix.app.model.pay_center

import java.io.Serializable

class PayInfo : Serializable {
    /**
     * 业务返回数据
     */
    var resultData: PayResultInfo? = null
    /**
     * 业务返回 2个参数
     */
    var resultCode: String? = null
    var resultMsg: String? = null
    var appPayRequest: String? = null
    var merOrderId: String? = null
}
