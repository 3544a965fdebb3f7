/*
 * Handles the add-picture tap for the business-licence image grid. It stores 1 in the activity's
 * selected field and asks for storage and camera permission. Once permission is granted, it opens
 * the PictureSelector gallery preloaded with imagesBusinessLicense. If permission is denied, it
 * only shows a toast. The picked media goes back to the activity through forResult under
 * PictureConfig.CHOOSE_REQUEST.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.Manifest
import android.widget.Toast
import com.brinerix.app.R
import com.brinerix.app.adapter.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil

class AEAndCooperativesApplyEnterActivityOnAddPicClickListener2(private val activity: AEAndCooperativesApplyEnterActivity) : GridImageAdapter.PicClickListener {
    override fun onAddPicClick() {
        // This is set before permission is asked, and it stays 1 even if permission is denied.
        // Every picker listener here uses the same CHOOSE_REQUEST code, so this number is what
        // tells the grids apart.
        activity.selected = 1;
        // WRITE_EXTERNAL_STORAGE and CAMERA are requested together. The picker below opens only
        // from the grant callback.
        PermissionsUtil.requestPermission(activity, object : PermissionListener{
            override fun permissionGranted(permission: Array<out String>) {
                // Lets the user choose 1 to maxSelectNum2 items. Passing imagesBusinessLicense
                // through selectionMedia reopens the picker with those items already ticked.
                // Images under 100 KB are left uncompressed.
                PictureSelector.create(activity)
                    .openGallery(activity.chooseMode)
                    .theme(R.style.Picture_Style)// 主题样式设置
                    .maxSelectNum(activity.maxSelectNum2)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(true) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                    .isGif(false)// 是否显示gif图片
                    .selectionMedia(activity.imagesBusinessLicense)// 是否传入已选图片
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            // Shows a short toast saying the feature cannot be used without authorization. Nothing
            // is reset and no picker opens.
            override fun permissionDenied(permission: Array<out String>) {
                Toast
                    .makeText(activity, "您未授权，无法使用该功能!", Toast.LENGTH_SHORT)
                    .apply {
                        show()
                    }
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
    }
}
