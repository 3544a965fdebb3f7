/*
 * Dialog button listener whose only action is to dismiss the clicked dialog, ignoring which button
 * was pressed.
 */
package com.brinerix.app.activity.personal_center.expert

import android.content.DialogInterface

private object DeleteDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
