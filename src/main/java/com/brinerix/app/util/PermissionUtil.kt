/*
 * Wraps runtime permissions: isOverMarshmallow tells whether the device runs API 23 or later, and
 * requestPermissions forwards the list as an array.
 */
package com.brinerix.app.util

import android.app.Activity
import android.os.Build

import androidx.core.app.ActivityCompat

/**
 * 运行时权限（Android 6.0 起）
 */
object PermissionUtil {

    @JvmStatic
    fun isOverMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * 申请权限, 结果回到 activity 的 onRequestPermissionsResult(requestCode, ...)
     */
    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, permissions: List<String>) {
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
    }
}
