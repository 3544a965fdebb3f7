package notL.common.library.entity

import java.io.Serializable

/**
 * 统一网络响应实体类
 */
open class ResponseBody<E> : Serializable {

    /**
     * 响应体内容
     */
    var body: E? = null

}
