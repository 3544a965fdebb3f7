package com.brinerix.app.activity.personal_center.settlein

import android.Manifest
import android.app.Activity
import android.widget.Toast

import com.brinerix.app.R
import com.brinerix.app.adapter.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil

/**
 * Picker for selectList2, the images ImageSelectionAsync loads from fPoorCertificates.
 */
class AddPicClickListener2(private val host: GrowersApplyEnterActivity) :
        GridImageAdapter.PicClickListener {
    override fun onAddPicClick() {
        // 0X2 routes the picker result to selectList2. The request code here matches
        // GrowersAddPicClickListener's, so it cannot make that choice.
        host.selectPictureID = 0X2
        PermissionsUtil.requestPermission(host, object : PermissionListener {
            override fun permissionGranted(permission: Array<String>) {
                PictureSelector.create(host as Activity)
                        .openGallery(host.chooseMode) //.openGallery()内可以选择图片、视频、音频 全部-PictureMimeType.ofAll() 图片-ofImage() 视频-ofVideo() 音频-ofAudio()
                        .theme(R.style.Picture_Style)// 主题样式
                        .maxSelectNum(host.maxSelectNum2)// 最大图片选择数量 int
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .synOrAsy(true) //同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高
                        .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                        .isGif(false)// 是否显示gif图片 true or false
                        .selectionMedia(host.selectList2)// 传入已选图片
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult requestCode
            }

            // On denial, only a toast is shown and selectList2 stays unchanged.
            override fun permissionDenied(permission: Array<String>) {
                Toast.makeText(host,
                        host.resources.getString(R.string.no_permission),
                        Toast.LENGTH_SHORT).show()
            }
        },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )
    }
}
