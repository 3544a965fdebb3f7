/*
 * Callback contract through which location results or failure codes and messages are delivered.
 */
package notL.gaode.map.library

/**
 * des:定位回调
 */
interface LocationCallBackListener {
    fun success(data: LocationEntity)
    fun failed(errorCode: Int, errorMsg: String)
}
