/*
 * Logs messages at info level under one tag; a null message prints as null.
 */
package notL.widgets.library.refreshlayout.utils

import android.util.Log

object LogUtil {
    private const val TAG = "LogUtil"

    fun i(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }
}
