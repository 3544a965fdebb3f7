/*
 * Summarizes one question; price is a nullable Double while the other fields are nullable strings,
 * and a wrapper holds one under data.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class QuestionInfo : Serializable {
    var fExpertTicketId:String? = null
    var fCreateTime:String? = null
    var fUpImg:String? = null
    var fExpertName:String? = null
    var fPrice: Double? = null
    var fSymptomInfo:String? = null
    class QuestionDetailData : Serializable {
        var data:QuestionInfo? =null
    }

}
