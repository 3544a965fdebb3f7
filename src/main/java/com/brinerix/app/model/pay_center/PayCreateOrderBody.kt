/*
 * Holds an order-creation response as nullable strings: result code and message, payment stream
 * number and merchant order id, with optional typed payment payloads for WeChat and Alipay.
 */
package com.brinerix.app.model.pay_center

import java.io.Serializable

class PayCreateOrderBody : Serializable {
    var resultCode: String? = null  //响应码
    var resultMsg: String? = null  // 	响应码说明或信息
    var paymentStreamNumber: String? = null // 	支付流水号
    var merOrderId: String? = null //	商家订单号
    /**
     * This is a plain string, while the two payment payloads below come as nested objects, and any
     * of them may stay null.
     */
    var resultData: String? = null // Payment data
    var weiChatPayData: WeChatPayInfo? = null
    var aliPayData: AliPayinfo? = null
}
