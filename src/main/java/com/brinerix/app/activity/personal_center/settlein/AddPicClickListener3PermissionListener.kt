/*
 * Handles the answer to the permission request made by AddPicClickListener3. On grant, it opens
 * PictureSelector's gallery in multi-select mode on the activity, capped at maxSelectNum2 and
 * preloaded with selectList3 so images already picked show as selected. The result goes back to
 * the activity under PictureConfig.CHOOSE_REQUEST, not to this class. On denial, it only shows a
 * short toast.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.widget.Toast
import com.brinerix.app.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import notL.common.library.permission.PermissionListener

class AddPicClickListener3PermissionListener(val listener: AddPicClickListener3) : PermissionListener {
    override fun permissionGranted(permission: Array<out String>) {
        PictureSelector
            .create(listener.activity)
            .openGallery(listener.activity.chooseMode)
            .theme(R.style.Picture_Style)// 主题样式
            .maxSelectNum(listener.activity.maxSelectNum2)// 最大选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .previewImage(true)// 是否可预览图片
            .previewVideo(true)// 是否可预览视频
            .enablePreviewAudio(true) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .glideOverride(160, 160)// glide 加载宽高
            .hideBottomControls(false)// 是否显示uCrop工具栏
            .isGif(false)// 是否显示gif图片
            .selectionMedia(listener.activity.selectList3)// 是否传入已选图片
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * A refusal ends the flow here, and activity.selected keeps the 2 set before the request.
     */
    override fun permissionDenied(permission: Array<out String>) = Toast.makeText(
        listener.activity,
        "您未授权，无法使用该功能!",
        Toast.LENGTH_SHORT
    ).show()
}
