package notL.common.library.entity

import java.io.Serializable

/**
 * 响应头
 */
class Header : Serializable {

    /**
     * 状态码，"200" 为成功
     */
    var statusCode: String? = null

    /**
     * 状态描述
     */
    var statusMessage: String? = null

    /**
     * 会话ID
     */
    var sessionId: String? = null
}
