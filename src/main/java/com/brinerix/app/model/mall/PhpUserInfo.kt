/*
 * Mirrors a reply whose datas object wraps a member_info record, and the nested classes follow
 * that nesting. A reader goes from code to datas to member_info and must check each for null.
 * Every field is nullable and stays null when absent.
 */
package com.brinerix.app.model.mall

import java.io.Serializable

class PhpUserInfo : Serializable{

    /**
     * This is Int? and not Int, so a missing status reads as null rather than 0.
     */
    var code: Int? = null
    var datas: MemberInfoData? = null

    class MemberInfoData : Serializable{
        var member_info: MemberInfo? = null
    }

    class MemberInfo : Serializable{
        var if_pin: Int? = null
        var available_predeposit: Int? = null
        var freeze_predeposit: Int? = null
        var total_predeposit: Int? = null
        var member_id: String? = null
        var user_name: String? = null
        var avator: String? = null
        var member_sex: String? = null
        var member_birthday: String? = null
        var point: String? = null
        var predepoit: String? = null
        var is_spreader: Int? = null
        var spreader_url: String? = null
        var if_spreader: Int? = null
        var dai_fu: String? = null
        var dai_send: String? = null
        var dai_fahuo: String? = null
        var dai_ping: String? = null
        var refund_count: String? = null

        var goodsNum: String? = null
        var storeNum: String? = null
        var voucherNum: String? = null
        var BrowseHistoryNum: String? = null
    }

}
