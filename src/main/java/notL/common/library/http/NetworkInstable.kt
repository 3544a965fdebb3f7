package notL.common.library.http

/**
 * 网络不稳定的情况下的监听
 */
interface NetworkInstable {

    /**
     * 网络不稳定
     */
    fun networkInstable()
}
