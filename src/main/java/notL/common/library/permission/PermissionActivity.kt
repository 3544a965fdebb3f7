/*
 * Requests the permissions given in its intent, reports the user's answer to PermissionsUtil under
 * the intent's listener key, then closes.
 */
package notL.common.library.permission

import android.app.Activity
import android.os.Bundle
import androidx.core.app.ActivityCompat

/**
 * 透明的申请权限页面：申请 PermissionsUtil 交给它的权限，把结果交回 PermissionsUtil 后关闭
 */
class PermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the request is already pending, so it is not asked again.
        if (savedInstanceState == null) {
            // A missing extra means an empty array is requested.
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra(PermissionsUtil.KEY_PERMISSIONS) ?: arrayOf(), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionsUtil.onResult(intent.getStringExtra(PermissionsUtil.KEY_LISTENER), permissions, grantResults)
        finish()
    }
}
