/*
 * Wraps the response data, which says whether payment is required and carries the order number.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

/**
 * 专家——发布问题，返回订单号
 */
class ReleaseQuestionBody : Serializable {

    var data: ReleaseQuestion? = null
    class ReleaseQuestion : Serializable {
        var isNeedPay: Boolean? = null
        var orderNo: String? = null
    }
}
