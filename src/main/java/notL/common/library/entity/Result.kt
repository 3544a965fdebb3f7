package notL.common.library.entity

import java.io.Serializable

/**
 * 响应头
 */
open class Result : Serializable {

    /**
     * 错误状态码
     */
    var retCode: Int? = null

    /**
     * 错误描述
     */
    var msg: String? = null


}
