/*
 * Reacts to the permission result for the third image grid. On grant it opens a multi-select
 * gallery picker using the activity's chooseMode, maxSelectNum2 and selectList3. On denial it
 * shows a short toast and opens nothing.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.widget.Toast

import com.brinerix.app.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import notL.common.library.permission.PermissionListener

/**
 * Wraps AddPicClickListener3 only to reach its activity.
 */
internal class AddPic3PermissionListener(private val listener: AddPicClickListener3):PermissionListener{
    override fun permissionGranted(permission: Array<out String>) { //权限获取成功
        PictureSelector.create(listener.activity)
            .openGallery(listener.activity.chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频
            .theme(R.style.Picture_Style)//主题样式设置
            .maxSelectNum(listener.activity.maxSelectNum2)// 最大图片选择数量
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
            .synOrAsy(true)//同步false或异步true 压缩 默认同步
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
            .isGif(false)// 是否显示gif图片
            .selectionMedia(listener.activity.selectList3)// 是否传入已选图片
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }
    /**
     * Denial only shows the toast; the picker is not opened and no activity field is changed here.
     */
    override fun permissionDenied(permission: Array<out String>) { //权限被拒绝
        val message = "您未授权，无法使用该功能!"
        val toast = Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT)
        toast.show()
    }
}
