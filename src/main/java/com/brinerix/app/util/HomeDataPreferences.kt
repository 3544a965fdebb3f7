/*
 * Keeps home data in the "homeData" preference group, encoded as Base64 and then through
 * DES3Utils. Decoding reverses those steps and returns an empty string for data it cannot read.
 */
package com.brinerix.app.util

import android.content.Context
import android.util.Base64
import java.nio.charset.Charset
import kotlin.properties.Delegates
import notL.common.library.util.DES3Utils
import notL.common.library.util.Preference

class HomeDataPreferences<T>(context: Context, name: String, o: T) : Preference<T>("homeData", context, name, o) {

    init {
        instance = this
    }

    companion object {
        val PREF_VALUE_CONFIG_DEFAULT =
            ""

        val PREF_KEY_CONFIG_HOME_DATE_NAME = "GTFFSQ66gyut7ew0q"

        /**
         * The latest construction wins, and reading this before any HomeDataPreferences exists
         * throws IllegalStateException.
         */
        var instance: HomeDataPreferences<*> by Delegates.notNull()
    }


    /**
     * Only toString() of the object is stored, so a non-String value comes back as its text form.
     */
    override fun <A> serialize(obj: A): String {
        val encode = Base64.encode(
            obj.toString().toByteArray(),
            Base64.DEFAULT
        )

        return DES3Utils.encode(String(encode, Charset.forName("utf8")))
    }

    @Suppress("UNCHECKED_CAST")
    override fun <A> deSerialization(str: String): A {

        return try {
            val decode = Base64.decode(DES3Utils.decode(str), Base64.DEFAULT)
            String(decode) as A
        } catch (e: Exception) {
            "" as A
        }

    }


    fun clearAll() {
        clearPreference(PREF_KEY_CONFIG_HOME_DATE_NAME)
    }
}
