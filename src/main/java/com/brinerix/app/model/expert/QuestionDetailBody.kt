/*
 * Wraps one question's full detail under data. Every detail field is a nullable string, including
 * price, coordinate, status and times, so any numeric or date value must be parsed by whoever
 * reads it.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class QuestionDetailBody : Serializable {
    var data:QuestionDetail? = null
    class QuestionDetail  : Serializable {
        var fTitle:String? = null
        var fUserId:String? = null
        var fCot:String? = null
        var fIsNeedPay: String? = null
        var fQuestionType: String? = null
        var fCoordinate:String? = null
        var fExpertName: String? = null
        var fNickname:String? = null
        var fEndTimeDay:String? = null
        var fSymptomInfo:String? = null
        var fExpertId:String? = null
        var fCreateTime:String? = null
        /**
         * Status appears as a raw value, a display text and a separate status code, which are not
         * kept in step here.
         */
        var fStatus: String? = null
        var fIsSuccess:String? = null
        var fEndTime:String? = null
        var fCropId:String? = null
        var fId:String? = null
        var fGeography: String? = null
        var fUpImg:String? = null
        var payType:String? = null
        var statusCode:String? = null
        var fExpertTicketId:String? = null
        var fStatusCHS:String? = null
        var fPrice: String? = null
        var fProfilePhoto: String? = null
        var fFlag:String? = null
        var fFlagCHS:String? = null
        var fPayStatus:String? = null
        /**
         * Unlike the fields above, the crop name and variety fields default to an empty string
         * rather than null.
         */
        var fCropName:String? = ""
        var fCropVarietyId:String? = ""
        var fCropVarietyName:String? = ""
    }
}
