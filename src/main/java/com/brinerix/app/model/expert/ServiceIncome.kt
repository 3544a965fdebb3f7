/*
 * Holds one income record and nests the wrappers for its paged response: ServiceIncomeData holds a
 * ServiceIncomeList, which holds ServiceIncome items with a total count and a next-page flag.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class ServiceIncome : Serializable {

    var fId: String? = null
    var fNickname: String? = null

    var fCreateTime: String? = null
    var fPayStatus: String? = null
    var fExpertId: String? = null
    var fPayType: String? = null
    /**
     * Amounts here are Double, unlike the String fPayPrice in QuestionOrderInfo.
     */
    var fPayPrice: Double? = null
    var fQuestionId: String? = null
    var fUserId: String? = null
    var fProfilePhoto: String? = null
    var fPayOrgPrice: Double? = null

    class ServiceIncomeData : Serializable {
        var data: ServiceIncomeList? = null
    }

    class ServiceIncomeList : Serializable {
        var total: Int? = null
        var hasNextPage: Boolean? = null
        var list: ArrayList<ServiceIncome>? = null
    }

}
