/*
 * Grants at once when every permission is already held. Otherwise it stores the listener under a
 * fresh key and starts PermissionActivity, which hands the key back with the result. onResult
 * removes the listener, so each one is called at most once, and then sorts the answers into
 * granted or denied.
 */
package notL.common.library.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 动态权限：已有的权限直接回调 permissionGranted，否则由 PermissionActivity 向用户申请
 */
object PermissionsUtil {

    internal const val KEY_PERMISSIONS = "permissions"
    internal const val KEY_LISTENER = "listener"

    /**
     * 等待申请结果的监听，按 PermissionActivity 带的键保存
     */
    private val listeners = HashMap<String, PermissionListener>()

    /**
     * 是否已有全部权限
     */
    fun hasPermission(context: Context, permissions: Array<out String>): Boolean {
        // An empty array counts as fully granted.
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * 申请权限，结果回调 listener：全部允许时 permissionGranted，否则 permissionDenied（被拒绝的权限）
     */
    fun requestPermission(context: Context, listener: PermissionListener, vararg permission: String) {
        val permissions = arrayOf(*permission)
        if (hasPermission(context, permissions)) {
            listener.permissionGranted(permissions)
            return
        }
        // The current nanosecond clock value, as a string, keys this listener.
        val key = System.nanoTime().toString()
        synchronized(listeners) { listeners[key] = listener }
        context.startActivity(
            Intent(context, PermissionActivity::class.java)
                .putExtra(KEY_LISTENER, key)
                .putExtra(KEY_PERMISSIONS, permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * The vararg and array versions share a JVM signature, so this one gets its own JVM name.
     */
    @JvmName("requestPermissions")
    fun requestPermission(context: Context, listener: PermissionListener, permissions: Array<String>) {
        requestPermission(context, listener, *permissions)
    }

    internal fun onResult(key: String?, permissions: Array<out String>, grantResults: IntArray) {
        // An unknown or null key is ignored, and so is a second result for the same key.
        val listener = synchronized(listeners) { listeners.remove(key) } ?: return
        // A permission with no matching result counts as denied. For CAMERA and READ_SMS with
        // results granted and denied, only READ_SMS is passed. With an empty results array, both
        // are passed.
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) listener.permissionGranted(arrayOf(*permissions))
        else listener.permissionDenied(denied.toTypedArray())
    }
}
