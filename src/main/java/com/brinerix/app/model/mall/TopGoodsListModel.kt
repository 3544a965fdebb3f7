/*
 * Models one page of a goods list reply: a status code, paging through hasmore and page_total, and
 * the items under datas.goods_list. Each GoodsInfo keeps prices and counts as strings.
 */
package com.brinerix.app.model.mall

import java.io.Serializable
import java.util.ArrayList

class TopGoodsListModel : Serializable {
    var code: Int? = null
    var hasmore: Boolean? = null
    var page_total: Int? = null
    var datas: TopGoodsListData? = null

    class TopGoodsListData : Serializable{
        /**
         * This is null when the reply has no list, so callers must check it before iterating.
         */
        var goods_list: ArrayList<GoodsInfo>? = null
    }

    class GoodsInfo : Serializable{
        /**
         * Unlike the outer fields, these start as empty strings, so an item given no value for a
         * key still holds "". They stay nullable, so null can still be assigned.
         */
        var gid: String? = ""
        var vid: String? = ""
        var goods_name: String? = ""
        var goods_price: String? = ""
        var goods_marketprice: String? = ""
        var goods_image: String? = ""
        var goods_salenum: String? = ""
        var evaluation_good_star: String? = ""
        var evaluation_count: String? = ""
        var is_own_shop: String? = ""
        var goods_promotion_price: String? = ""
        var goods_promotion_type: String? = ""
        var is_virtual: String? = ""
        var is_presell: String? = ""
        var is_fcode: String? = ""
        var have_gift: String? = ""
        var goods_jingle: String? = ""
        var store_name: String? = ""
        var goods_image_url: String? = ""
        var goods_rate: String? = ""
        var show_price: String? = ""
    }
}
