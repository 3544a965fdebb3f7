/*
 * Converts between server time strings and epoch milliseconds; each call builds its own
 * SimpleDateFormat with the China locale and the default time zone, since a shared formatter is
 * not thread-safe.
 */
package com.brinerix.app.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日期时间工具类（服务器时间串格式为 yyyy-MM-dd HH:mm:ss）
 */
object DateTimeUtil {

    private const val PATTERN_SERVER = "yyyy-MM-dd HH:mm:ss"

    /**
     * 时间串转毫秒; 空串或格式不符时为 0
     */
    @JvmStatic
    fun getTimeMill(time: String?): Long = try {
        // A null time becomes an empty string, which fails to parse and returns 0 through the
        // catch.
        SimpleDateFormat(PATTERN_SERVER, Locale.CHINA).parse(time ?: "")?.time ?: 0L
    } catch (e: Exception) {
        0L
    }

    /**
     * 毫秒按 pattern 格式化
     */
    @JvmStatic
    fun formatDate(timeMillis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(timeMillis)

    /**
     * 毫秒格式化, 默认只到日期
     */
    @JvmStatic
    fun formatDateTime(timeMillis: Long, pattern: String = "yyyy-MM-dd"): String = formatDate(timeMillis, pattern)

    /**
     * 毫秒格式化到分钟
     */
    @JvmStatic
    fun formatDateTime1(timeMillis: Long): String = formatDate(timeMillis, "yyyy-MM-dd HH:mm")
}
