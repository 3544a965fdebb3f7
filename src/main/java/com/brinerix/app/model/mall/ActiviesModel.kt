/*
 * Serializable reply wrapping a status string and a list of activity entries, each with type,
 * title and image.
 */
package com.brinerix.app.model.mall

import java.io.Serializable

/**
 * Mall activities; state is "success" when data holds them.
 */
class ActiviesModel : Serializable {
    var state: String? = null
    /**
     * Null when the reply carries no list.
     */
    var data: ArrayList<ActiviesInfo>? = null

    /**
     * type is pintuan, xianshizhekou or tuangou.
     */
    class ActiviesInfo : Serializable {
        var type: String? = null
        var title: String? = null
        var img: String? = null
    }
}
