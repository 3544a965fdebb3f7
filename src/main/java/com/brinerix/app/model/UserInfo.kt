/*
 * Holds one user's account and profile properties. They are filled from JSON by fastjson, and
 * UserInfoSchema maps them to protostuff field numbers.
 */
package com.brinerix.app.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class UserInfo : Serializable {

    var fTbType: String? = null//账户类型
    /**
     * Properties marked deserialize = false (fPrice, phpkey, sessionId and loginToken) are never
     * set by fastjson parsing, so code must assign them; UserInfoSchema still writes and reads
     * them.
     */
    @JSONField(deserialize = false)
    var fPrice: Double? = null//余额
    var continuitySignDays: Int? = null

    @JSONField(deserialize = false)
    var phpkey: String = ""
    var fId: String? = null//用户ID(用户唯一标识)
    var fTradepsd: String? = null//交易密码
    var fUsername: String? = null//用户唯一标识
    var fPhone: String? = null//手机号
    var fEmail: String? = null//邮箱
    var fullName: String? = null//姓名
    var idno: String? = null//身份证号
    var fCreatedAt: String? = null//注册时间
    var profilePhoto: String? = null//头像URL地址
    var fProfilePhoto: String? = null
    var fStatus: String? = null//状态
    var fAuditStatus: String? = null//审核状态
    var fAuditStatusComment: String? = null//审核状态备注
    var fIsNeedPay: String? = null
    var fPassword: String? = null
    var fPayStatus: String? = null

    var gender: String? = null//性别
    var inviterId: String? = null//邀请人id
    var roleame: String? = null//游戏昵称
    var roleid: String? = null//游戏ID
    var isPartner: Int? = null//是否是代理
    var vipLevel: Int? = null //vip等级
    var recently_game_start_time: String? = null//游戏启动时间
    var is_locked_trade_game_type: String? = null //游戏交易情况
    var nickName: String? = null//昵称

    //特殊字段
    @JSONField(deserialize = false)
    var sessionId: String? = null
    @JSONField(deserialize = false)
    var loginToken: String? = null
    var currentCanUseScores: Int? = null
}
