/*
 * Holds one page of QuestionOrderInfo items, with a total count and a next-page flag.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class QuestionOrderData : Serializable {

    var hasNextPage: Boolean? = null
    var total: Int? = null
    var list: ArrayList<QuestionOrderInfo>? = null
}
