/*
 * Reports whether the device is made or branded by vivo, matching either build field
 * case-insensitively.
 */
package notL.common.library

import android.os.Build

/**
 * 手机厂商系统判断
 */
object Rom {

    /**
     * 是否 vivo 手机
     */
    fun isVivo(): Boolean {
        return Build.MANUFACTURER.equals("vivo", true) || Build.BRAND.equals("vivo", true)
    }
}
