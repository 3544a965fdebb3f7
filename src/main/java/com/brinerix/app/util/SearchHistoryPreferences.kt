/*
 * Stores search history in the "search" preference file. Writing turns an object into fastjson
 * JSON, then Base64, then a DES3Utils-encoded string, and reading reverses those steps. Each new
 * instance becomes the shared companion instance, and clearAll removes the single history key.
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

/**
 * 历史搜索相关
 */

class SearchHistoryPreferences<T>(context: Context, name: String, obj: T) : Preference<T>("search", context, name, obj) {

    init {

        instance = this
    }

    public override fun <A> serialize(obj: A): String {
        val json = JSON.toJSON(obj).toString()
        val encode = Base64.encode(json.toByteArray(), Base64.DEFAULT)
        return DES3Utils.encode(String(encode, Charset.forName("utf8")))
    }

    public override fun <A> deSerialization(str: String): A {
        // Whatever type is asked for, the stored text is parsed as a SearchHistory. Any failure
        // while decoding or parsing returns an empty SearchHistory instead of throwing.
        try {
            val decode = Base64.decode(DES3Utils.decode(str), Base64.DEFAULT)
            val searchHistory: SearchHistory = JSON.parseObject(decode, SearchHistory::class.java)
            return searchHistory as A
        } catch (e: Exception) {
            return SearchHistory() as A
        }

    }

    fun clearAll() {
        clearPreference(PREF_KEY_CONFIG_ONLINE_CLASS)
    }

    companion object {
        var instance: SearchHistoryPreferences<*> by Delegates.notNull()
        val PREF_KEY_CONFIG_ONLINE_CLASS = "CQSCSQ35gvft1ii0a"
        val PREF_VALUE_CONFIG_DEFAULT = ""
    }

}
