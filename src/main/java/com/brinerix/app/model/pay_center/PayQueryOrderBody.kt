/*
 * Holds an order-query response as nullable strings: result code and message, stream number,
 * payment success time, order status and refund order id.
 */
package com.brinerix.app.model.pay_center

import java.io.Serializable

class PayQueryOrderBody : Serializable {
    /**
     * 状态码
     */
    var resultCode: String? = null

    /**
     * 状态信息
     */
    var resultMsg: String? = null

    /**
     * 流水号
     */
    var paymentStreamNumber: String? = null

    /**
     * 支付成功时间
     */
    var payReTimeEnd: String? = null

    /**
     * 订单状态
     */
    var orderStatus: String? = null

    /**
     * 退款订单id
     */
    var refundOrderId: String? = null
}
