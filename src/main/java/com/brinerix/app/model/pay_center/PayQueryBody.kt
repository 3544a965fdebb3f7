/*
 * Wraps one nullable PayQueryInfo under data, and PayQueryModel uses this class as its body type.
 */
package com.brinerix.app.model.pay_center

import java.io.Serializable

class PayQueryBody : Serializable {
    var data: PayQueryInfo? = null
}
