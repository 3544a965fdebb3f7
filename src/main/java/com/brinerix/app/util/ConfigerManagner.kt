/*
 * Stores string settings in the private configer SharedPreferences file; getInstance builds a new
 * wrapper over the application context each call.
 */
package com.brinerix.app.util

import android.content.Context

/**
 * 简单配置存取（SharedPreferences）
 */
class ConfigerManagner private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("configer", Context.MODE_PRIVATE)

    fun setString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    fun getString(key: String): String? = preferences.getString(key, "")

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ConfigerManagner(context.applicationContext)
    }
}
