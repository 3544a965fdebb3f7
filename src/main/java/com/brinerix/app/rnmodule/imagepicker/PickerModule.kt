/*
 * Lets JS pick a gallery image or take a photo via startActivityForResult with the module's own
 * request codes. Only one request is pending: start stores the promise, and the listener
 * registered in init takes it and resolves it with the content uri and mime type, or rejects it as
 * cancelled.
 */
package com.brinerix.app.rnmodule.imagepicker

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * JS 选图: 从相册选或拍照, 成功时 promise 得到 {path, mime}, 取消时 reject
 */
class PickerModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context) {

    private var promise: Promise? = null
    private var cameraUri: Uri? = null

    private val activityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAMERA) {
                return
            }
            // Results with no pending promise are ignored; clearing it before settling means one
            // result settles a promise at most once.
            val pending = promise ?: return
            promise = null
            // The camera reply carries no uri, so the one created in openCamera is used.
            val uri = if (requestCode == REQUEST_PICK) data?.data else cameraUri
            if (resultCode != Activity.RESULT_OK || uri == null) {
                pending.reject("E_PICKER_CANCELLED", "已取消选择图片")
            } else {
                val map = Arguments.createMap()
                map.putString("path", uri.toString())
                // When the content resolver cannot tell the type, image/jpeg is reported.
                map.putString("mime", reactApplicationContext.contentResolver.getType(uri) ?: "image/jpeg")
                pending.resolve(map)
            }
        }
    }

    init {
        context?.addActivityEventListener(activityEventListener)
    }

    override fun getName(): String = "ImageCropPicker"

    @ReactMethod
    fun openPicker(options: ReadableMap, promise: Promise) {
        start(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK, promise)
    }

    @ReactMethod
    fun openCamera(options: ReadableMap, promise: Promise) {
        // An empty MediaStore entry is inserted first so the camera writes the photo to a known
        // uri.
        cameraUri = reactApplicationContext.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        start(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQUEST_CAMERA, promise)
    }

    private fun start(intent: Intent, requestCode: Int, promise: Promise) {
        val activity = currentActivity
        // Without a foreground activity the promise is rejected at once and nothing is stored.
        if (activity == null) {
            promise.reject("E_ACTIVITY_DOES_NOT_EXIST", "页面不存在")
            return
        }
        this.promise = promise
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        private const val REQUEST_PICK = 61110
        private const val REQUEST_CAMERA = 61111
    }
}
