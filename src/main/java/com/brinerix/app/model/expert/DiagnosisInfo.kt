/*
 * Models one diagnosis question record, with nested types for a paged result and its wrapper.
 * DiagnosisData.data holds a DiagnosisList, whose list carries DiagnosisInfo items along with
 * total and hasNextPage. Every data field is nullable and starts as null.
 */
package com.brinerix.app.model.expert

import java.io.Serializable
import java.util.ArrayList

import notL.common.library.timer.CountDownTask

class DiagnosisInfo : Serializable {
    var fId: String? = null
    var fCropId: String? = null
    var fCropName: String? = null
    var fCropVarietyName: String? = null
    var fQuestionTypeName: String? = null
    var fSymptomInfo: String? = null
    var fUpImg: String? = null
    var fFlag: String? = null
    var fStrategyId: String? = null

    /**
     * This nested class sits mid-class, but the fields after it still belong to DiagnosisInfo
     * itself.
     */
    class DiagnosisList : Serializable {
        var total: Int? = null
        var hasNextPage: Boolean? = null
        var list: ArrayList<DiagnosisInfo>? = null
    }

    class DiagnosisData : Serializable{
        var data: DiagnosisList? = null
    }
    /**
     * The price here is a Double?, while DiagnosisOrder keeps its amounts as Strings.
     */
    var fPrice: Double? = null
    var fNickname: String? = null
    var fProfilePhoto: String? = null
    var fExpertTicketId: String? = null
    var fCot: Int? = null
    var fUserId: String? = null
    var fEndTime: String? = null
    var fTitle: String? = null
    var fFlagCHS: String? = null
    var fCreateTime: String? = null
    var fStatus: String? = null
    var fStatusCHS: String? = null
    var fCommentTime: String? = null
    var fIsNeedPay: String? = null
    var fPayStatus: String? = null
    var fExpertName: String? = null
    var fExpertId: String? = null
    var fStartCreateTime: String? = null
    var fEndCreateTime: String? = null
    var fQuestionId: String? = null
    var fQuestionType: String? = null
    // 倒计时
    @Transient
    var countDownTask: CountDownTask = CountDownTask()
}
