package com.brinerix.app.model.expert

import java.io.Serializable

/**
 * Same fields as SchemeInfo; keep both in step if the fields change.
 */
class StrategyInfo : Serializable {
    //    fPrice -> 价格     fEndQuestionTime -> 止咨询时间     fStrategyName -> 商品名称    fExpertName -> 专家名称
    //    flag -> 提问状态S已成功提问、P待提问、C问题已结束可复制、E过期没有提问成功、A待审核
    //    fStartQuestionTime ->开始提问时间

    var fPrice: Double? = null
    var fEndQuestionTime: String? = null
    var fStrategyName: String? = null
    var fExpertName: String? = null
    var fDiagnosisStrategy: String? = null
    var fStartQuestionTime: String? = null
    var fStrategyId: String? = null
    /**
     * flag uses the key's letter codes S, P, C, E or A.
     */
    var flag: String? = null
    var fCropName:String?=null
}
