/*
 * Stores search history in the "search" preference group. serialize converts the object to JSON
 * with fastjson, Base64-encodes it and passes it through DES3Utils, and deSerialization reverses
 * those steps into a SearchHistory. Unreadable data gives an empty SearchHistory.
 */
package com.brinerix.app.util

import android.content.Context
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.brinerix.app.model.search.SearchHistory
import java.nio.charset.Charset
import kotlin.properties.Delegates
import notL.common.library.util.DES3Utils
import notL.common.library.util.Preference

class OrderPreferences<T>(context: Context, name: String, o: T)  : Preference<T>("search", context, name, o) {

    init {
        instance = this
    }

    companion object {
        val PREF_VALUE_CONFIG_DEFAULT =
            ""
        val PREF_KEY_ORDERS = "OSSDSV84fgvthtt5b"//搜索
        var instance: OrderPreferences<*> by Delegates.notNull()
    }


    override fun <A> serialize(obj: A): String {
        val encode = Base64.encode(
            JSON.toJSON(obj).toString().toByteArray(),
            Base64.DEFAULT
        )
        return DES3Utils.encode(String(encode, Charset.forName("utf8")))
    }

    @Suppress("UNCHECKED_CAST")
    override fun <A> deSerialization(str: String): A {
        return try {
            val decode = Base64.decode(DES3Utils.decode(str), Base64.DEFAULT)
            // parseObject reads the decoded UTF-8 bytes directly, and data that does not fit the
            // SearchHistory shape ends in the catch, which returns a new SearchHistory.
            val history: SearchHistory = JSON.parseObject(decode, SearchHistory::class.java)
            history as A
        } catch (e: Exception) {
            SearchHistory() as A
        }
    }


    fun clearAll() {
        clearPreference(PREF_KEY_ORDERS)
    }


}
