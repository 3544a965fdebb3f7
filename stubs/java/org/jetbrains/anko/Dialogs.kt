// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

interface AlertBuilder<out D : DialogInterface> {
    var title: CharSequence
    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)
    fun build(): D
}

/** An AlertBuilder over android.app.AlertDialog.Builder, for a dialog showing [message]. */
class AndroidAlertBuilder(ctx: Context, message: CharSequence) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx).setMessage(message)

    override var title: CharSequence
        get() = noGetter()
        set(v) { builder.setTitle(v) }

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener(handler)
    }

    override fun build(): AlertDialog = builder.create()
}

/**
 * Takes no title argument and needs an init block, unlike Anko's alert, so a title is set only
 * through the title property inside init.
 */
fun Context.alert(message: CharSequence, init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<AlertDialog> =
    AndroidAlertBuilder(this, message).apply(init)
