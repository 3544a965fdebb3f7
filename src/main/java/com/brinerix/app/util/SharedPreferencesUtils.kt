/*
 * Reads and writes int settings in the private settings SharedPreferences file; init builds a new
 * wrapper on the application context, and writes apply asynchronously.
 */
package com.brinerix.app.util

import android.content.Context

/**
 * 应用设置存取（SharedPreferences）, 如上次打开的版本号
 */
class SharedPreferencesUtils private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    companion object {
        fun init(context: Context) = SharedPreferencesUtils(context.applicationContext)
    }
}
