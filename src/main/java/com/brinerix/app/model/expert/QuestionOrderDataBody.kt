/*
 * Wraps a QuestionOrderData page under data; QuestionOrderListModel uses this as its body type.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class QuestionOrderDataBody : Serializable {
    var data: QuestionOrderData? = null
}
