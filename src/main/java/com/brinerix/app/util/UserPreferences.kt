/*
 * Keeps the user's UserInfo in the "configs" preference file. Writing serializes it with
 * Protostuff and UserInfoSchema, Base64-encodes the bytes and passes the text through
 * DES3Utils.encode, and reading reverses the chain. Each new instance replaces the shared
 * companion instance, and clearAll drops the stored user key.
 */
package com.brinerix.app.util

import android.content.Context
import android.util.Base64
import com.brinerix.app.model.UserInfo
import com.brinerix.app.model.UserInfoSchema
import io.protostuff.Schema
import java.nio.charset.Charset
import kotlin.properties.Delegates
import notL.common.library.util.DES3Utils
import notL.common.library.util.Preference
import notL.common.library.util.ProtostuffUtils

/**
 * 用户配置相关
 */

class UserPreferences<T>(context: Context, name: String, obj: T) : Preference<T>("configs", context, name, obj) {

    init {
        instance = this
    }

    public override fun <A> serialize(obj: A): String {
        // Because of this cast, only UserInfo values can be written; any other type throws
        // ClassCastException.
        val byte = ProtostuffUtils.serialize(obj as UserInfo, UserInfoSchema() as Schema<UserInfo>)
        val encode = Base64.encode(byte, Base64.DEFAULT)
        return DES3Utils.encode(String(encode, Charset.forName("utf8")))
    }

    public override fun <A> deSerialization(str: String): A {
        // Any decode or parse failure returns a fresh UserInfo rather than throwing.
        return try {
            val decode = Base64.decode(DES3Utils.decode(str), Base64.DEFAULT)
            ProtostuffUtils.deserialize(decode, UserInfo::class.java, UserInfoSchema() as Schema<UserInfo>) as A
        } catch (e: Exception) {
            UserInfo() as A
        }
    }

    fun clearAll() {
        clearPreference(PREF_KEY_CONFIG_USER)
    }

    fun tokenInvalid() {
    }

    companion object {
        var instance: UserPreferences<*> by Delegates.notNull()
        val PREF_KEY_CONFIG_USER = "KVSWSQ12rtkt9ik8z"
        val PREF_KEY_CONFIG_PRE_USER = "KVSWSQ12rtkt9ik8z"
        val PREF_VALUE_CONFIG_DEFAULT = ""
    }

}
