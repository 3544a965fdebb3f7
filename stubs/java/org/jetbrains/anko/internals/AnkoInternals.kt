// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import java.io.Serializable
import org.jetbrains.anko.AnkoContext

object AnkoInternals {
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is AnkoContext<*> -> manager.ctx
        else -> throw IllegalArgumentException("$manager has no context: neither a ViewGroup nor an AnkoContext")
    }

    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context = if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

    fun <T : View> addView(manager: ViewManager, view: T) = when (manager) {
        is ViewGroup -> manager.addView(view)
        is AnkoContext<*> -> manager.addView(view, null)
        else -> throw IllegalArgumentException("can't add a view to $manager: neither a ViewGroup nor an AnkoContext")
    }

    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent =
        fillIntent(Intent(ctx, clazz), params)

    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        ctx.startActivity(createIntent(ctx, activity, params))

    internal fun fillIntent(intent: Intent, params: Array<out Pair<String, Any?>>): Intent =
        intent.apply { params.forEach { (key, value) -> putAny(key, value) } }

    private fun Intent.putAny(key: String, value: Any?) {
        // An unsupported value type throws IllegalArgumentException here, where Anko throws its
        // own AnkoException.
        when (value) {
            null -> putExtra(key, null as Serializable?)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is String -> putExtra(key, value)
            is CharSequence -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Char -> putExtra(key, value)
            is Short -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Serializable -> putExtra(key, value) // arrays and lists included
            is Bundle -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            else -> throw IllegalArgumentException("no Intent extra of type ${value.javaClass.name} ($key)")
        }
    }
}
