/*
 * Lets the user pick a new profile picture with the camera or gallery, crop it, upload it and save
 * it as their profile photo. Tapping the avatar opens a bottom popup, and its two choices check
 * permissions before launching the camera or gallery. onActivityResult sends each captured or
 * picked image to ClipImageActivity, and a crop result fills cropImagePath and uploadFile and
 * previews the image. Save runs uploadAvatar, which on success chains into modifyAvatar to update
 * the profile, refresh BaseData.user, broadcast the change and finish. initData must run before
 * any capture, because tempFile and loadingDialog are created there.
 */
package com.brinerix.app.activity.personal_center.settings

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.BaseData
import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActModifyAvatar
import com.brinerix.app.model.UserAvatarModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.CommonViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import com.brinerix.app.widget.LoadingDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.File

import notL.common.library.http.BaseHttpRequest
import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.clip.ClipImageActivity
import notL.widgets.library.clip.FileUtil

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.setContentView

/**
 * The activity itself is the NetworkUnavailable listener for commonViewModel only; userViewModel
 * gets an anonymous listener with the same behaviour.
 */
class ModifyAvatarActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private lateinit var avatar: CircleImageView
    private lateinit var btnSave: TextView
    private lateinit var commonViewModel: CommonViewModel
    private lateinit var userViewModel: UserViewModel
    private lateinit var layoutMain: LinearLayout
    /**
     * These three codes are how onActivityResult tells camera, gallery and crop results apart.
     */
    private val REQUEST_CAPTURE = 100 //拍照
    private val REQUEST_PICK = 101
    private val REQUEST_CROP_PHOTO = 102
    /**
     * Built on the first initPopupWindow call and reused after that.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Camera output target, named once per activity instance in initData, so every capture in this
     * screen overwrites the same file.
     */
    internal lateinit var tempFile: File
    /**
     * Filesystem path of the cropped image, set when a crop returns; modifyAvatar deletes this
     * file.
     */
    internal lateinit var cropImagePath: String
    /**
     * Server-side file path from the upload response; it is sent to modifyUserInfo and stored as
     * the user's profilePhoto.
     */
    internal lateinit var path: String
    internal lateinit var loadingDialog: LoadingDialog
    internal lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Stays null until a crop returns a usable Uri, and is cleared again once the profile update
     * deletes the cropped file. The save button refuses to upload while it is null.
     */
    private var uploadFile: File? = null

    /**
     * Builds the view tree from the UIActModifyAvatar layout class and routes back, save and
     * avatar taps to onClick through this activity.
     */
    override fun setLayoutId() {
        UIActModifyAvatar().setContentView(this)
        val toolbarView = findViewById<View>(UIActModifyAvatar.instance.id_action_bar)
        val centerTitle = toolbarView.findViewById<TextView>(UICommonViews.id_title_tv)
        centerTitle.text = getString(R.string.modify_avatar)
        val btnBack = toolbarView.findViewById<LinearLayout>(UICommonViews.id_back)
        btnBack.setOnClickListener(this)

        avatar = findViewById(UIActModifyAvatar.instance.id_avatar)
        btnSave = findViewById(UIActModifyAvatar.instance.id_save_avatar)
        layoutMain = findViewById(UIActModifyAvatar.instance.id_main)
        btnSave.setOnClickListener(this)
        avatar.setOnClickListener(this)
    }

    /**
     * Inflates the popup view and binds its three options to onClick on every call. The
     * PopupWindow itself is created only when the field is still null, with width -1
     * (MATCH_PARENT) and height -2 (WRAP_CONTENT).
     */
    private fun initPopupWindow() {
        val popupWindowView = UIActModifyAvatar.instance.popupWindow(this)
        val takePicture = popupWindowView.findViewById<TextView>(UIActModifyAvatar.instance.id_take_picture)
        val selectGallery = popupWindowView.findViewById<TextView>(UIActModifyAvatar.instance.id_select_gallery)
        val cancel = popupWindowView.findViewById<TextView>(UIActModifyAvatar.instance.id_cancel)

        takePicture.setOnClickListener(this)
        selectGallery.setOnClickListener(this)
        cancel.setOnClickListener(this)

        if (popupWindow == null) {
            popupWindow = PopupWindow(popupWindowView, -1, -2)
            popupWindow?.animationStyle = R.style.Popup_Anim_Style
            // A transparent background together with outside touch lets a tap outside the popup
            // dismiss it.
            popupWindow?.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent))
            popupWindow?.isOutsideTouchable = true
        }

        popupWindow?.showAtLocation(layoutMain, Gravity.BOTTOM, 0, 0)

        // Dims the activity to half opacity while the popup shows. The dismiss listener sets alpha
        // back to 1.0 on the same attributes object, so every way of closing the popup restores
        // the screen.
        val lp = window.attributes
        lp.alpha = 0.5f
        window.attributes = lp
        //添加pop窗口关闭事件
        popupWindow?.setOnDismissListener {
            lp.alpha = 1.0f
            window.attributes = lp
        }
    }

    /**
     * Gets both view models, installs their network-failure callbacks, prepares the camera file
     * and shows the current avatar.
     */
    override fun initData() {
        commonViewModel = ViewModelProviders.of(this).get(CommonViewModel::class.java)
        commonViewModel.setNetworkUnavailable(this)
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // This callback also dismisses loadingDialog; that field is assigned further down in this
        // method, which works because the callback fires only after a request has been made.
        userViewModel.setNetworkUnavailable(object : BaseViewModel.NetworkUnavailable {
            override fun networkUnavailable() {
                loadingDialog.dismiss()
                val msg = resources.getString(R.string.netword_is_not_connectted)
                Toast.makeText(this@ModifyAvatarActivity, msg, Toast.LENGTH_SHORT).show()
            }
        })
        // The returned directory path becomes the parent folder of the camera image file.
        val dirPath = FileUtil.checkDirPath(
            Environment.getExternalStorageDirectory().path + "/Anxin100/image/")
        // The file name is the current time in milliseconds plus ".jpg", for example
        // 1234567890123.jpg.
        val imageName = "${System.currentTimeMillis().toString()}.jpg"
        tempFile = File(dirPath,imageName)
        loadingDialog = LoadingDialog(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // Needs UserProfileActivity.instance to be set; if it is null, the !! throws before the
        // current photo loads.
        Glide.with(UserProfileActivity.instance!!)
            .load(BaseData.user.profilePhoto)
            .apply(GlideOptions.avatarOption())
            .into(avatar)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            UICommonViews.id_back -> finish()
            // Save only uploads once a crop has produced uploadFile; otherwise it shows a toast.
            UIActModifyAvatar.instance.id_save_avatar -> {
                //上传头像
                if (uploadFile != null)
                    uploadAvatar()
                else {
                    Toast.makeText(this, "请选择头像后再保存", Toast.LENGTH_SHORT).show()
                }
            }
            UIActModifyAvatar.instance.id_avatar -> initPopupWindow()
            UIActModifyAvatar.instance.id_take_picture -> { //拍照
                // The camera needs both storage and camera permission. The popup is dismissed
                // right away, whether or not the permission request is still pending.
                val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA)
                if (PermissionsUtil.hasPermission(this, permissions)) {
                    gotoCamera()
                } else {
                    PermissionsUtil.requestPermission(this,
                        object : PermissionListener {
                            override fun permissionGranted(permissions: Array<String>) {
                                gotoCamera()
                            }

                            override fun permissionDenied(permissions: Array<String>) {
                                Toast.makeText(this@ModifyAvatarActivity, "权限被拒绝，无法使用该功能", Toast.LENGTH_SHORT).show()
                            }
                        }, permissions
                    )
                }
                popupWindow?.dismiss()
            }
            UIActModifyAvatar.instance.id_select_gallery -> { //从相册选择
                // The gallery path asks only for storage permission.
                val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (PermissionsUtil.hasPermission(this, permissions)) {
                    openGallery()
                } else {
                    PermissionsUtil.requestPermission(this,
                        object : PermissionListener {
                            override fun permissionGranted(permissions: Array<String>) {
                                openGallery()
                            }

                            override fun permissionDenied(permissions: Array<String>) {
                                Toast.makeText(this@ModifyAvatarActivity, "权限被拒绝，无法使用该功能", Toast.LENGTH_SHORT).show()
                            }
                        }, permissions
                    )
                }
                popupWindow?.dismiss()
            }
            UIActModifyAvatar.instance.id_cancel -> popupWindow?.dismiss()
        }
    }

    /**
     * Shows the loading dialog and uploads uploadFile with the type "FACE_IMAGE". The observed
     * value is either a UserAvatarModel or an Exception. On a SUCCESS status the dialog stays open
     * and control moves to modifyAvatar; every other outcome closes the dialog and deletes
     * tempFile.
     */
    private fun uploadAvatar() {
        loadingDialog.show("正在修改头像，请稍后")
        commonViewModel.uploadAvatar("FACE_IMAGE", uploadFile!!)
            ?.observe(this, Observer {
                when (it) {
                    is UserAvatarModel -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // A missing body or filePath becomes an empty string, which
                            // modifyAvatar still sends.
                            path = it.body?.filePath ?: ""
                            modifyAvatar()
                        } else {
                            loadingDialog.dismiss()

                            val errorMsg = it.header?.statusMessage ?:
                                            resources.getString(R.string.data_exception)
                            Toast.makeText(this@ModifyAvatarActivity, errorMsg, Toast.LENGTH_SHORT).show()

                            FileUtil.deleteSingleFile(tempFile.path)
                        }
                    }
                    is Exception -> {
                        loadingDialog.dismiss()
                        FileUtil.deleteSingleFile(tempFile.path)
                        val msg = resources.getString(R.string.disconnect_server)
                        Toast.makeText(this@ModifyAvatarActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Sends the uploaded path as the new profile photo, passing empty strings for the other two
     * arguments. On success, BaseData.user gets the new photo and a local broadcast goes out
     * before the activity finishes.
     */
    private fun modifyAvatar() {
        userViewModel.modifyUserInfo("", "", path)?.observe(this, Observer {
            when (it) {
                is UserAvatarModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        val user = BaseData.user
                        user.profilePhoto = path
                        BaseData.user = user
                        val msg = it.header?.statusMessage ?: "保存头像成功"
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

                        val intent = Intent()
                        // Listeners registered for this action string with LocalBroadcastManager
                        // in the same process receive the avatar change.
                        intent.action = "com.brinerix.app.action.modify.avatar"
                        localBroadcastManager.sendBroadcast(intent)
                        finish()
                    } else {
                        val errorMsg = it.header?.statusMessage ?:
                                        resources.getString(R.string.data_exception)
                        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
                is Exception -> {
                    val msg = resources.getString(R.string.disconnect_server)
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
            }

            // Runs after every result, success or not. Clearing uploadFile and deleting the temp
            // and crop files means a failed update needs a fresh pick and crop before saving
            // again.
            uploadFile = null
            doAsync {
                FileUtil.deleteSingleFile(tempFile.path)
                FileUtil.deleteSingleFile(cropImagePath)
            }

            // This is where the dialog kept open by uploadAvatar's success branch finally closes.
            loadingDialog.dismiss()
        })
    }

    /**
     * 打开相册
     */
    private fun openGallery() {
        val openPhotoIntent = Intent(Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(Intent.createChooser(openPhotoIntent, "请选择图片"), REQUEST_PICK)
    }

    /**
     * Either way the camera writes into tempFile. On API 23 and up, a MediaStore row whose DATA
     * column is tempFile's path supplies a content Uri with a write grant; below that, a plain
     * file Uri is passed.
     */
    private fun gotoCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Android 6.0及以上通过MediaStore生成拍照输出的Uri
        if (Build.VERSION.SDK_INT >= 23) {
            intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            val contentValues = ContentValues(1)
            contentValues.put(MediaStore.Images.Media.DATA, tempFile.absolutePath)
            val uri = application.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        }

        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    /**
     * Results that are not RESULT_OK are ignored, so a cancelled camera, gallery or crop leaves
     * the current state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CAPTURE) { //调用相机后返回
            if (resultCode == Activity.RESULT_OK) {
                // The capture result carries no image Uri of its own; the image is read from
                // tempFile, where gotoCamera directed the output.
                val uri = Uri.fromFile(tempFile)
                //启动裁剪
                gotoClipActivity(uri)
            }
        } else if (requestCode == REQUEST_PICK) { //调用相册后返回
            if (resultCode == Activity.RESULT_OK) {
                val uri = data?.data
                gotoClipActivity(uri)
            }
        } else if (requestCode == REQUEST_CROP_PHOTO) { //调用裁剪后返回
            if (resultCode == Activity.RESULT_OK) {
                // Assumes the crop activity always returns an Intent together with RESULT_OK.
                val clipUri = data!!.data
                if (clipUri != null) {
                    // Turns the content Uri into a real file path so it can be wrapped in a File
                    // for upload and deleted later.
                    cropImagePath = FileUtil.getRealFilePathFromUri(applicationContext, clipUri)

                    // Previews the crop as a circle in the avatar view before anything is
                    // uploaded.
                    val options = RequestOptions()
                    options.circleCrop()
                    Glide.with(this)
                        .applyDefaultRequestOptions(options)
                        .load(cropImagePath)
                        .into(avatar)

                    // Setting this is what enables the save button to upload.
                    uploadFile = File(cropImagePath)
                }
            }
        }
    }


    /**
     * A null Uri, for example a gallery result with no data, starts no crop. Otherwise the image
     * goes to ClipImageActivity with the extra "type" = 1, and the crop result comes back under
     * REQUEST_CROP_PHOTO.
     */
    private fun gotoClipActivity(uri: Uri?) {
        if (uri == null) {
            return
        }
        val intent = Intent()
        intent.setClass(this, ClipImageActivity::class.java)
        intent.putExtra("type", 1)
        intent.data = uri
        startActivityForResult(intent, REQUEST_CROP_PHOTO)
    }

    /**
     * Network-failure callback for commonViewModel, so a failed upload request closes the loading
     * dialog and shows a toast.
     */
    override fun networkUnavailable() {
        loadingDialog.dismiss()
        val msg = resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
