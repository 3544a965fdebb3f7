package notL.common.library.entity

import java.io.Serializable

/**
 * 基础类
 */
open class BaseEntity : Serializable {

    /**
     * 请求头
     */
    var header: Header? = null

}
