// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

// Compiles to class ToastsKt, which the Java files call.

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
