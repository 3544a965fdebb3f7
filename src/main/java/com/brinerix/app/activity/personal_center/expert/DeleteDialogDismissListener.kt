/*
 * Dialog button listener that only dismisses the dialog it was clicked in, whichever button it
 * was.
 */
package com.brinerix.app.activity.personal_center.expert

import android.content.DialogInterface

/**
 * 取消删除的点击事件
 */
object DeleteDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
