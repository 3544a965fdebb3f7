package notL.common.library.http

/**
 * Token失效的监听
 */
interface TokenInvalidListener {

    /**
     * Token失效，需要重新登陆
     */
    fun tokenInvalid()
}
