/*
 * Wraps one nullable PayInfo under data, and PayModel uses this class as its body type.
 */
package com.brinerix.app.model.pay_center

import java.io.Serializable

/**
 * @Description:  支付中心body
 */
class PayBody : Serializable {

    var data: PayInfo? = null

}
