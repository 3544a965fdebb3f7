package com.brinerix.app.model.expert

import java.io.Serializable

class QuestionOrderInfo : Serializable {
// fExpertId -> 专家Id     fCreateTime -> 交易时间    flagChs ->  是否过期      fUserId -> 用户Id
//fOrderCreateTime -> 订单创建时间    fSymptomInfo -> 症状信息   fPayPrice ->支付金额
//fPayStatusChs -> 支付状态        fExpireTime -> 止咨询时间  fStatusChs -> 是否回复
//fPayType -> 支付类型          fId -> 索引Id   flag -> 订单状态(是否回复)S已回复、P待回复、C已完结、E过期

    var fExpertId: String? = null
    var fCreateTime: String? = null
    var fFlagChs: String? = null        //过期状态，过期、未过期
    /**
     * The key above lists flag values as the letters S, P, C or E.
     */
    var fFlag: String? = null        //过期状态，过期、未过期
    var fUserId: String? = null
    var fOrderCreateTime: String? = null
    var fSymptomInfo: String? = null
    /**
     * The price is a String here, while SchemeInfo and ServiceIncome use Double, so parse it
     * before doing arithmetic.
     */
    var fPayPrice: String? = null
    var fPayStatusChs: String? = null
    var fExpireTime: String? = null
    var fStatusChs:String?=null     //是否回复，已回复，待回复
    var fStatus:String?=null
    var fPayType:String?=null
    var fId:String?=null
    var fStrategyId:String?=null
    var fPayStatus: String? = null
}
