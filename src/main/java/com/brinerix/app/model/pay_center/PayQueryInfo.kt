/*
 * Holds a payment query result in PayQueryBody.data: a record id, pay status, order status,
 * response code and message, and merchant order id, all nullable strings.
 */
package com.brinerix.app.model.pay_center

import java.io.Serializable

/**
 * @Description: 查询实体
 */
class PayQueryInfo : Serializable {
    var fId: String? = null
    var fPayStatus: String? = null   // 状态
    var resultCode: String? = null   // 响应码
    var resultMsg: String? = null    // 响应
    var orderStatus: String? = null
    var merOrderId: String? = null
}
