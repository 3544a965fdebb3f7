/*
 * Models one user's evaluation of an expert and a paged list of them.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class ExpertEvaluate : Serializable {
    var fUserId:String? = null
    var fNickName:String? = null
    var fSatisfaction:String? = null
    var fSatisfactionCHS:String? = null
    var fCommentTime: String?  = null
    var fComment: String? = null
    var fProfilePhoto:String? = null
    /**
     * One page of evaluations: the total count, the items, and whether another page follows.
     */
    class ExpertEvaluateList  : Serializable {
        var total : Int? = null
        var list : ArrayList<ExpertEvaluate>?  = null
        var hasNextPage:Boolean? = null
    }

    /**
     * Envelope placing the page under data.
     */
    class ExpertEvaluateData  : Serializable {
        var data : ExpertEvaluateList? = null
    }
}
