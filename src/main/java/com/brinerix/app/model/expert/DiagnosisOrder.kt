/*
 * Holds one diagnosis order with its times, price split and status, all as nullable Strings.
 */
package com.brinerix.app.model.expert

import java.io.Serializable

class DiagnosisOrder : Serializable {
    var fId: String? = null
    var fStartTime: String? = null
    var fEndTime: String? = null
    /**
     * Amounts and the ratio are Strings, so any arithmetic must parse them first and handle null.
     */
    var // 订单总额
    fTotalPrice: String? = null
    var // 平台资费
    fPlatFormPrice: String? = null
    var fMerStatus: String? = null
    var // 专家资费
    fExpertPrice: String? = null
    var fCreateTime: String? = null
    var fPayTime: String? = null
    var fAxPlatformPrice: String? = null
    var // 流转比例
    fPer: String? = null
    var // 订单状态
    fStatus: String? = null
    var fIsSure: String? = null
    var fPayPrice: String? = null
    var fPayStatus: String? = null
}
