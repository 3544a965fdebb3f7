/*
 * Reads the installed package's version code and version name from the context's PackageManager,
 * and returns 0 or an empty string when the lookup throws NameNotFoundException.
 */
package com.brinerix.app.util

import android.content.Context
import android.content.pm.PackageManager

object APKVersionCodeUtils {

    /**
     * Uses the deprecated int versionCode field of PackageInfo, and the flags value 0 asks for no
     * extra package details.
     */
    fun getVersionCode(mContext: Context): Int {
        /**
         * 获取应用程序的版本号
         * @param mContext 此参数是一个上下文对象
         * @return 返回的版本号
         */
        var versionCode = 0
        try {
            val manager = mContext.packageManager
            val info = manager.getPackageInfo(mContext.packageName, 0)
            versionCode = info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    fun getVerName(context: Context): String {
        /**
         * 获取应用程序的版本名称
         * @param context  此参数是一个上下文对象
         * @return  返回版本名称
         */
        var verName = ""
        try {
            verName =
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return verName
    }
}
