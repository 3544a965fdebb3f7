/*
 * A stateless shared dialog listener that only closes the dialog, whichever button was pressed.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.DialogInterface

object DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
