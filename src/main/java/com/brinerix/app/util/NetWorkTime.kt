/*
 * Reads a web server's Date header with five-second timeouts; a zero header or any exception,
 * including a main-thread call, yields the device clock.
 */
package com.brinerix.app.util

import java.net.URL

/**
 * 网络时间: 取百度首页应答头里的服务器时间, 取不到时用本机时间. 需在子线程调用
 */
object NetWorkTime {

    fun getBaiduTime(): Long = try {
        val connection = URL("https://www.baidu.com").openConnection()
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.connect()
        connection.date.takeIf { it > 0 } ?: System.currentTimeMillis()
    } catch (e: Exception) {
        System.currentTimeMillis()
    }
}
