/*
 * Wires the add-picture button of the image grid to a permission request and, once storage and
 * camera access are granted, to a multi-select media picker. The picker's settings come from the
 * activity: its media type, its maximum count and the images already chosen. The chosen media
 * comes back through the activity's result callback under PictureConfig.CHOOSE_REQUEST, so that
 * callback must handle this request code.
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

/**
 * 添加图片
 */
class AEAndCooperativesApplyEnterActivityOnAddPicClickListener(val activity: AEAndCooperativesApplyEnterActivity) : GridImageAdapter.PicClickListener {
    /**
     * 添加图片按钮的点击事件
     */
    override fun onAddPicClick() {
        //region 权限申请
        //申请权限
        //设置选择模式
        activity.selected = 0
        // Just before this call, selected is reset to 0. Each of the two callbacks below runs once
        // for the whole set of permissions in the array at the end, not once per permission.
        PermissionsUtil.requestPermission(activity,
                object : PermissionListener {
                    // Passing imagesIDCard as the current selection pre-checks those items in the
                    // picker. The picker allows between 1 and maxSelectNum1 items. It compresses
                    // the chosen images, but those under 100 KB are left as they are. Cropping is
                    // off.
                    override fun permissionGranted(permission: Array<String>) {
                        //TODO 权限被授予时的回调（一个或多个权限组被同时授予时回调一次该方法）
                        //图片选择器
                        PictureSelector.create(activity)
                                .openGallery(activity.chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .theme(R.style.Picture_Style)//主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                                .maxSelectNum(activity.maxSelectNum1)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(2)// 多选
                                .previewImage(true)// 是否可预览图片
                                .previewVideo(true)// 是否可预览视频
                                .enablePreviewAudio(true) // 是否可播放音频
                                .isCamera(true)// 是否显示拍照按钮
                                .isZoomAnim(true)  // 图片列表点击 缩放效果 默认true
                                .enableCrop(false)// 是否裁剪
                                .compress(true)// 是否压缩
                                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                                .isGif(false)// 是否显示gif图片
                                .selectionMedia(activity.imagesIDCard)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                    }

                    override fun permissionDenied(permission: Array<String>) {
                        //TODO 权限被拒绝时的回调（一个或多个被同时拒绝时回调一次该方法）
                        val toast = Toast.makeText(activity, "您未授权，无法使用该功能!", Toast.LENGTH_SHORT)
                        // If permission is refused, only a short toast is shown and no picker
                        // opens.
                        toast.show()
                    }
                },
                arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
        )
        //endregion
    }

}
