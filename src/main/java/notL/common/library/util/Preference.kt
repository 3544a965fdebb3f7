/*
 * Property delegate that keeps one value per key as a string in a private SharedPreferences file,
 * with subclasses choosing the string form through serialize and deSerialization. getValue and
 * setValue both work on the same lazily opened file.
 */
package notL.common.library.util

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 首选项委托：值经 serialize 存为字符串，存在 SharedPreferences 文件 prefName 的键 name 下；
 * 没有存过时读到 default。
 */
abstract class Preference<T>(
    prefName: String,
    val context: Context,
    private val name: String,
    private val default: T
) : ReadWriteProperty<Any?, T> {

    /**
     * The file is opened on the first read or write, so creating the delegate does no file work.
     */
    private val prefs: SharedPreferences by lazy { context.getSharedPreferences(prefName, Context.MODE_PRIVATE) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val str = prefs.getString(name, null) ?: return default
        return deSerialization(str)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        prefs.edit().putString(name, serialize(value)).apply()
    }

    /**
     * 删除键 key 下存的值
     */
    fun clearPreference(key: String) {
        prefs.edit().remove(key).apply()
    }

    protected abstract fun <A> serialize(obj: A): String

    protected abstract fun <A> deSerialization(str: String): A
}
