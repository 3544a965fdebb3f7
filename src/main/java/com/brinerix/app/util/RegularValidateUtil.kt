package com.brinerix.app.util

/**
 * 正则校验
 */
object RegularValidateUtil {

    /**
     * 是否全为数字（非负整数）
     */
    fun isNumeric(str: String?): Boolean = str != null && str.matches(Regex("\\d+"))

    /**
     * 是否为数字, 可带小数, 如 12 或 12.5
     */
    fun isNumberIncludeDecimal(str: String?): Boolean = str != null && str.matches(Regex("\\d+(\\.\\d+)?"))
}
