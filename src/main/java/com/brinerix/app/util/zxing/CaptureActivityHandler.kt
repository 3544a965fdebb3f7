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
        const val AUTO_FOCUS = 4
        const val QUIT = 5
        private const val AUTO_FOCUS_INTERVAL = 1500L
    }

    private enum class State { PREVIEW, SUCCESS, DONE }

    private val activity = CaptureActivity.instance
    private val decodeThread = DecodeThread(decodeFormats, characterSet,
            ResultPointCallback { activity.viewfinderView?.addPossibleResultPoint(it) })
    private var state = State.SUCCESS

    init {
        decodeThread.start()
        CameraManager.get().startPreview()
        restartPreviewAndDecode()
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            // 对焦完成后隔一会儿再对焦
            AUTO_FOCUS -> if (state == State.PREVIEW) postDelayed({ CameraManager.get().requestAutoFocus(this, AUTO_FOCUS) }, AUTO_FOCUS_INTERVAL)
            DECODE_SUCCEEDED -> {
                state = State.SUCCESS
                val barcode = message.data?.getParcelable<Bitmap>(decodeThread.BARCODE_BITMAP)
                activity.handleDecode(message.obj as Result, barcode!!)
            }
            // 没解出来就取下一帧
            DECODE_FAILED -> {
                state = State.PREVIEW
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE)
            }
        }
    }

    fun quitSynchronously() {
        state = State.DONE
        CameraManager.get().stopPreview()
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget()
        try {
            decodeThread.join()
        } catch (e: InterruptedException) {
        }
        removeMessages(DECODE_SUCCEEDED)
        removeMessages(DECODE_FAILED)
    }

    private fun restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE)
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS)
            activity.drawViewfinder()
        }
    }
}
