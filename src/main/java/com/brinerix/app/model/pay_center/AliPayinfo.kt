/*
 * Holds one nullable order string, nested as aliPayData inside PayCreateOrderBody.
 */
package com.brinerix.app.model.pay_center

import java.io.Serializable

class AliPayinfo : Serializable {

    var orderStr: String? = null
}
