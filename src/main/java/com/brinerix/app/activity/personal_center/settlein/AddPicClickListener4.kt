/*
 * Handles a tap on the add-picture cell for selectList4. It sets activity.selected to 3, then asks
 * for storage and camera permissions, and AddPicClickListener4PermissionListener handles the
 * answer.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.Manifest
import com.brinerix.app.adapter.GridImageAdapter
import notL.common.library.permission.PermissionsUtil

class AddPicClickListener4(val activity: AMAndDistributorApplyEnterActivity) : GridImageAdapter.PicClickListener {
    override fun onAddPicClick() {
        // This is set before the permission request, so it holds 3 whether the request is granted
        // or denied.
        activity.selected = 3
        PermissionsUtil.requestPermission(
            activity,
            AddPicClickListener4PermissionListener(this),
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        )
    }
}
