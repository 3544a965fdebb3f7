/*
 * Keeps a crop value in the "crop" preference group, encoded as Base64 and then through DES3Utils,
 * and decoded in reverse order. If decoding fails, the app's default_crop string resource is
 * returned.
 */
package com.brinerix.app.util

import android.content.Context
import android.util.Base64
import com.brinerix.app.R
import java.nio.charset.Charset
import kotlin.properties.Delegates
import notL.common.library.util.DES3Utils
import notL.common.library.util.Preference

class CropPreferences<T>(context: Context, name: String, o: T) : Preference<T>("crop", context, name, o) {

    init {
        instance = this
    }

    companion object {
        val PREF_VALUE_CONFIG_DEFAULT =
            ""
        val PREF_KEY_CONFIG_CROP_NAME = "SHGFSQ11gvat1hg7r"
        /**
         * Each new CropPreferences replaces this shared instance, and reading it before any has
         * been constructed throws IllegalStateException.
         */
        var instance: CropPreferences<*> by Delegates.notNull()
    }


    override fun <A> serialize(obj: A): String {
        val encode = Base64.encode(
            obj.toString().toByteArray(),
            Base64.DEFAULT
        )
        // Base64 output is ASCII, so reading it as UTF-8 gives exactly the text passed to
        // DES3Utils.
        return DES3Utils.encode(String(encode, Charset.forName("utf8")))
    }

    @Suppress("UNCHECKED_CAST")
    override fun <A> deSerialization(str: String): A {
        try {
            val decode = Base64.decode(DES3Utils.decode(str), Base64.DEFAULT)
            return String(decode) as A
        } catch (e: Exception) {
            return context.getString(R.string.default_crop) as A

        }
    }


    fun clearAll() {
        clearPreference(PREF_KEY_CONFIG_CROP_NAME)
    }
}
