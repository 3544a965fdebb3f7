// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

/** A Bundle holding the pairs as an Intent would hold them as extras. */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle = AnkoInternals.fillIntent(Intent(), params).extras ?: Bundle()

inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById<View>(id) as T
inline fun <reified T : View> View.find(@IdRes id: Int): T = findViewById<View>(id) as T
inline fun <reified T : View> Dialog.find(@IdRes id: Int): T = findViewById<View>(id) as T
