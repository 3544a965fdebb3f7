/*
 * Issues one weather GET without a session id, parsed into ResultForWeather.
 */
package com.brinerix.app.httptask

import com.brinerix.app.model.ResultForWeather

object CommonHttpTask : AnxinHttpTask() {

    fun getWeather(init: (RequestWrapper) -> Unit) {
        httpTaskGet("https://tianqiapi.com/api", ResultForWeather::class.java, init)
    }
}
