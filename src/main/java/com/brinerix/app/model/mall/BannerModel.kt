/*
 * Serializable reply whose adverts sit one level down in data.adlist, so both data and adlist need
 * null checks before use.
 */
package com.brinerix.app.model.mall

import java.io.Serializable

/**
 * Mall adverts; state is "success" when data.adlist holds them.
 */
class BannerModel : Serializable {
    var state: String? = null
    var data: BannerData? = null

    class BannerData : Serializable {
        var adlist: ArrayList<BannerInfo>? = null
    }

    class BannerInfo : Serializable {
        var img: String? = null
        var pic: String? = null
        var title: String? = null
    }
}
