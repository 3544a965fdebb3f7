/*
 * Summarizes one expert for listing as nullable strings, with a page type and an envelope around
 * it.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class ExpertInfo : Serializable {
    var fId: String? = null
    var fUserId: String? = null
    var fRoleId: String? = null
    var fName: String? = null
    var fProfilePhoto: String? = null
    var fPositionalTitleName: String? = null
    var fCompanyName: String? = null
    var fSatisfiedPer: String? = null
    var beGoodAtCropsName: String? = null
    var beGoodAtFieldName: String? = null
    var fSexCHS:String? = null

    /**
     * One page of experts: the total count, the items, and whether another page follows; each
     * field is null until set.
     */
    class ExpertList : Serializable {
        var total: Int? = null
        var list: ArrayList<ExpertInfo>?  = null
        var hasNextPage: Boolean? = null
    }

    /**
     * Envelope placing the page under data.
     */
    class ExpertData : Serializable {
        var data: ExpertList?  =null
    }
}
