package com.brinerix.app.activity.personal_center.settlein

import android.Manifest
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.lifecycle.Observer
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.GridImageAdapter
import com.brinerix.app.model.SettleInModel
import com.brinerix.app.model.user.SettleInDetail
import com.brinerix.app.model.user.SettleInInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import notL.common.library.http.BaseHttpRequest
import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

/**
 * 专家入驻
 */
class ExpertsApplyEnterActivity : BaseActivity() {

    companion object {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException. The
         * spinner adapter below takes its context from here.
         */
        lateinit var instance: ExpertsApplyEnterActivity
    }

    /**
     * Holds a certificate type fId. It is assigned only when the loaded list is non-empty or
     * updateUI finds a match, so reading it before then throws.
     */
    private lateinit var certificatesType: String //证件类型
    private var optionsCertificates = ArrayList<SettleInDetail>()   // 证件类型

    private var chooseMode = PictureMimeType.ofImage()// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()

    /**
     * Each of these entries accepts exactly one image. Min and max are both 1 even though the
     * selection mode is MULTIPLE.
     */
    private val maxSelectNum2 = 1
    var selectList = ArrayList<LocalMedia>()
    var selectList2 = ArrayList<LocalMedia>()
    var selectList3 = ArrayList<LocalMedia>()
    var selectList4 = ArrayList<LocalMedia>()
    var selectListB = ArrayList<LocalMedia>()
    /**
     * All five picker listeners launch with the same PictureConfig.CHOOSE_REQUEST code, so this
     * field is the only record of which image list the result belongs to. The values are 0, 1, 2,
     * 3 and 8, mapping to selectList, selectList2, selectList3, selectList4 and selectListB.
     */
    var selected = 0    //当前选择图片的入口

    private val spinnerItems = ArrayList<String>()   // 证件类型名称
    private lateinit var spCertificates: Spinner

    /** 加载单位数据库数据 **/
    private fun loadUnitData() {
    }

    /** 打开相机 **/
    private val onAddPicClickListener = object : GridImageAdapter.PicClickListener {

        override fun onAddPicClick() {
            // Set before the permission request, so even a denied request leaves `selected`
            // pointing at this entry.
            selected = 0
            // Both storage and camera permissions must be granted before the picker opens. If
            // either is refused, the denial toast is shown.
            PermissionsUtil.requestPermission(this@ExpertsApplyEnterActivity, object : PermissionListener {
                override fun permissionGranted(@NonNull permissions: Array<String>) {
                    // 进入相册 以下是例子：不需要的api可以不写
                    PictureSelector.create(this@ExpertsApplyEnterActivity)
                            .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .theme(R.style.Picture_Style)// 主题样式设置 具体参考 values/styles
                            .maxSelectNum(1)// 最大图片选择数量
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
                            .synOrAsy(true)// 同步true或异步false 压缩 默认同步
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                            .isGif(false)// 是否显示gif图片
                            .selectionMedia(selectList)// 是否传入已选图片
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                }

                override fun permissionDenied(@NonNull permissions: Array<String>) {
                    val toast = Toast.makeText(this@ExpertsApplyEnterActivity, "您未授权，无法使用该功能!", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }
    }

    /** 打开相机2 **/
    private val onAddPicClickListener2 = object : GridImageAdapter.PicClickListener {

        override fun onAddPicClick() {
            // Marks selectList2 as the target for the result.
            selected = 1
            PermissionsUtil.requestPermission(this@ExpertsApplyEnterActivity, object : PermissionListener {
                override fun permissionGranted(@NonNull permissions: Array<String>) {
                    // 进入相册 以下是例子：不需要的api可以不写
                    PictureSelector.create(this@ExpertsApplyEnterActivity)
                            .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .theme(R.style.Picture_Style)// 主题样式设置 具体参考 values/styles
                            .maxSelectNum(maxSelectNum2)// 最大图片选择数量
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
                            .synOrAsy(true)// 同步true或异步false 压缩 默认同步
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                            .isGif(false)// 是否显示gif图片
                            .selectionMedia(selectList2)// 是否传入已选图片
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                }

                override fun permissionDenied(@NonNull permissions: Array<String>) {
                    val toast = Toast.makeText(this@ExpertsApplyEnterActivity, "您未授权，无法使用该功能!", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }
    }

    /** 打开相机3 **/
    private val onAddPicClickListener3 = object : GridImageAdapter.PicClickListener {

        override fun onAddPicClick() {
            // Marks selectList3 as the target for the result.
            selected = 2
            PermissionsUtil.requestPermission(this@ExpertsApplyEnterActivity, object : PermissionListener {
                override fun permissionGranted(@NonNull permissions: Array<String>) {
                    // 进入相册 以下是例子：不需要的api可以不写
                    PictureSelector.create(this@ExpertsApplyEnterActivity)
                            .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .theme(R.style.Picture_Style)// 主题样式设置 具体参考 values/styles
                            .maxSelectNum(maxSelectNum2)// 最大图片选择数量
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
                            .synOrAsy(true)// 同步true或异步false 压缩 默认同步
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                            .isGif(false)// 是否显示gif图片
                            .selectionMedia(selectList3)// 是否传入已选图片
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                }

                override fun permissionDenied(@NonNull permissions: Array<String>) {
                    val toast = Toast.makeText(this@ExpertsApplyEnterActivity, "您未授权，无法使用该功能!", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }
    }

    /** 打开相机4 **/
    private val onAddPicClickListener4 = object : GridImageAdapter.PicClickListener {

        override fun onAddPicClick() {
            // Marks selectList4 as the target for the result.
            selected = 3
            PermissionsUtil.requestPermission(this@ExpertsApplyEnterActivity, object : PermissionListener {
                override fun permissionGranted(@NonNull permissions: Array<String>) {
                    // 进入相册 以下是例子：不需要的api可以不写
                    PictureSelector.create(this@ExpertsApplyEnterActivity)
                            .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .theme(R.style.Picture_Style)// 主题样式设置 具体参考 values/styles
                            .maxSelectNum(maxSelectNum2)// 最大图片选择数量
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
                            .synOrAsy(true)// 同步true或异步false 压缩 默认同步
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                            .isGif(false)// 是否显示gif图片
                            .selectionMedia(selectList4)// 是否传入已选图片
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                }

                override fun permissionDenied(@NonNull permissions: Array<String>) {
                    val toast = Toast.makeText(this@ExpertsApplyEnterActivity, "您未授权，无法使用该功能!", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }
    }

    //证件类型
    private fun loadCertificates(): Observer<Any?> {
        // The response is expected to be either a SettleInModel or an Exception. Any other type is
        // ignored with no message.
        return Observer { response ->

            if (response is SettleInModel) {

                val mSearchTypeModel: SettleInModel = response

                if (mSearchTypeModel.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {

                    // A missing body yields an empty list rather than null.
                    optionsCertificates = mSearchTypeModel.body?.dictionaryModuleDetailList
                            ?: ArrayList()

                    // With an empty list certificatesType stays unassigned, and the spinner shows
                    // only the extra entry.
                    if (optionsCertificates.size > 0)
                        certificatesType = optionsCertificates[0].fId

                    // The item list is built on a background thread. The adapter is only attached
                    // in onComplete, which runs on the main thread, because views must be touched
                    // there.
                    doAsync {
                        // Cleared first so a repeated response replaces the items instead of
                        // appending a second copy.
                        spinnerItems.clear()
                        optionsCertificates.forEach {
                            // A null name becomes an empty string rather than being skipped, so
                            // spinner indexes stay aligned with optionsCertificates.
                            spinnerItems.add(it.fName?:"")
                        }
                        // The extra entry is always last, so spinner positions 0 to n-1 match
                        // optionsCertificates one to one, and position n has no entry there. With
                        // 3 types the spinner holds 4 items, and index 3 is this one.
                        spinnerItems.add("其他证件")
                        onComplete {
                            val adapterCertificatesType = ArrayAdapter(ExpertsApplyEnterActivity.instance, android.R.layout.simple_spinner_item, spinnerItems)
                            adapterCertificatesType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spCertificates.adapter = adapterCertificatesType
                        }
                    }

                    loadUnitData()

                } else {

                    // Falls back to the generic data-exception text when the server sends no
                    // status message.
                    val message = mSearchTypeModel.header?.statusMessage
                            ?: resources.getString(R.string.data_exception)
                    httpFailed(message)
                }

            } else if (response is Exception) {
                // Any Exception is reported as a server disconnect, whatever its cause.
                val message = resources.getString(R.string.disconnect_server)
                httpFailed(message)
            }

        }
    }

    //认证信息
    private fun updateUI(settleInInfo: SettleInInfo?) {
        doAsync {
            // Falls back to index 0 when settleInInfo is null or no fId matches. In that case
            // certificatesType is left as it was.
            var position = 0
            for (it in 0 until optionsCertificates.size) {
                if (settleInInfo?.fCertificatesType == optionsCertificates[it].fId) {
                    position = it
                    certificatesType = optionsCertificates[it].fId
                    break
                }
            }
            // The spinner selection is applied on the main thread after the search finishes.
            onComplete {
                spCertificates.setSelection(position)
            }
        }
    }

    /** 打开相机B **/
    private val onAddPicClickListenerB = object : GridImageAdapter.PicClickListener {

        override fun onAddPicClick() {
            // 8, not 4, marks this entry. It is set before the picker opens because the shared
            // request code cannot tell the entries apart.
            selected = 8
            PermissionsUtil.requestPermission(this@ExpertsApplyEnterActivity, object : PermissionListener {
                override fun permissionGranted(@NonNull permissions: Array<String>) {
                    // 进入相册 以下是例子：不需要的api可以不写
                    PictureSelector.create(this@ExpertsApplyEnterActivity)
                            .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .theme(R.style.Picture_Style)// 主题样式设置 具体参考 values/styles
                            .maxSelectNum(1)// 最大图片选择数量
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
                            .synOrAsy(true)// 同步true或异步false 压缩 默认同步
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                            .isGif(false)// 是否显示gif图片
                            .selectionMedia(selectListB)// 是否传入已选图片
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                }

                override fun permissionDenied(@NonNull permissions: Array<String>) {
                    val toast = Toast.makeText(this@ExpertsApplyEnterActivity, "您未授权，无法使用该功能!", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }

    }
}
