package notL.common.library.entity

/**
 * 统一网络响应实体类
 */
open class ResponseBody<E> : BaseEntity() {

    /**
     * 响应体内容
     */
    var body: E? = null

}
