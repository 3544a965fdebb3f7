/*
 * Drives the scan loop between the main thread and a decode thread. Construction starts the decode
 * thread and the camera preview, then asks the camera for one preview frame, delivered to the
 * decode thread as DECODE. The decode thread answers here with one of two messages.
 * DECODE_SUCCEEDED hands the result and its thumbnail to the capture activity. DECODE_FAILED
 * requests the next frame, so only one frame is in flight at a time.
 */
package com.brinerix.app.util.zxing

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.brinerix.app.activity.CaptureActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.ResultPointCallback
import com.google.zxing.util.camera.CameraManager

import java.util.Vector

/**
 * 扫码界面的消息处理: 建解码线程并开预览, 循环取帧解码, 解出结果交给 CaptureActivity
 */
class CaptureActivityHandler(decodeFormats: Vector<BarcodeFormat>?, characterSet: String?) : Handler(Looper.getMainLooper()) {

    companion object {
        const val DECODE = 1
        const val DECODE_SUCCEEDED = 2
        const val DECODE_FAILED = 3
        const val QUIT = 4
    }

    /**
     * Read once at construction, so a later change to CaptureActivity.instance is not seen here.
     */
    private val activity = CaptureActivity.instance
    private val decodeThread = DecodeThread(decodeFormats, characterSet,
            ResultPointCallback { activity.viewfinderView?.addPossibleResultPoint(it) })

    init {
        decodeThread.start()
        CameraManager.get().startPreview()
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE)
        activity.drawViewfinder()
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            DECODE_SUCCEEDED -> {
                val barcode = message.data?.getParcelable<Bitmap>(decodeThread.BARCODE_BITMAP)
                activity.handleDecode(message.obj as Result, barcode!!)
            }
            // 没解出来就取下一帧
            DECODE_FAILED -> CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE)
        }
    }

    /**
     * Stops the preview, sends QUIT to the decode thread's handler and waits for the thread to
     * end. It then drops any replies still queued, so none reach the activity afterwards.
     */
    fun quitSynchronously() {
        CameraManager.get().stopPreview()
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget()
        try {
            decodeThread.join()
        } catch (e: InterruptedException) {
        }
        removeMessages(DECODE_SUCCEEDED)
        removeMessages(DECODE_FAILED)
    }
}
