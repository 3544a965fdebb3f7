package notL.common.library.entity

/**
 * 统一网络响应：请求头 header (BaseEntity) + 响应体 body (ResponseBody)
 */
typealias BaseModel<T> = ResponseBody<T>
