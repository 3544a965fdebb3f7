/*
 * Five nullable strings, each null until set, in a Serializable holder.
 */
package com.brinerix.app.rnmodule.entity

import java.io.Serializable

/**
 * JS 发起的分享内容, 经本地广播交给分享面板
 */
class ShareEntity : Serializable {
    var type: String? = null
    var title: String? = null
    var text: String? = null
    var img: String? = null
    var webUrl: String? = null
}
