/*
 * Handles the add-picture tap for the first image grid by marking that grid active and requesting
 * storage and camera permission before the picker opens.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.Manifest

import com.brinerix.app.adapter.GridImageAdapter

import notL.common.library.permission.PermissionsUtil

internal class AddPicClickListener(val activity: AMAndDistributorApplyEnterActivity): GridImageAdapter.PicClickListener {
    override fun onAddPicClick() {
        //选择图片
        activity.selected = 0
        PermissionsUtil.requestPermission(activity,
            AddPicPermissionListener(this),
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)
    }
}
