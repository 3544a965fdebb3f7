/*
 * Decodes camera preview frames on the decode thread, using one MultiFormatReader set up with the
 * given hints. Each DECODE message carries a frame's bytes together with its width and height. A
 * hit goes to the activity's CaptureActivityHandler as DECODE_SUCCEEDED, with the Result and a
 * thumbnail bitmap. A miss goes back as DECODE_FAILED, which makes that handler request the next
 * frame. QUIT ends the looper of the thread this handler runs on.
 */
package com.brinerix.app.util.zxing

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.brinerix.app.activity.CaptureActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

import java.util.Hashtable

/**
 * 在解码线程里解一帧预览数据（YUV, arg1 宽, arg2 高）, 结果发回 CaptureActivityHandler
 */
class DecodeHandler(hints: Hashtable<DecodeHintType, Any>) : Handler() {

    private val multiFormatReader = MultiFormatReader().apply { setHints(hints) }

    override fun handleMessage(message: Message) {
        when (message.what) {
            CaptureActivityHandler.DECODE -> decode(message.obj as ByteArray, message.arg1, message.arg2)
            CaptureActivityHandler.QUIT -> Looper.myLooper()?.quit()
        }
    }

    private fun decode(data: ByteArray, width: Int, height: Int) {
        // The luminance plane is read over the whole frame, from corner 0,0 at full width and
        // height, without mirroring.
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        val rawResult = try {
            multiFormatReader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (re: ReaderException) {
            null
        } finally {
            // The reader keeps state between calls to decodeWithState, so it is reset after every
            // frame, hit or miss.
            multiFormatReader.reset()
        }
        // With no handler on the activity, nothing is sent back, so no further frame is requested.
        val handler = CaptureActivity.instance.handler ?: return
        if (rawResult != null) {
            val message = Message.obtain(handler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult)
            val bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.thumbnailWidth, source.thumbnailHeight, Bitmap.Config.ARGB_8888)
            message.data = Bundle().apply { putParcelable(DecodeThread.instance.BARCODE_BITMAP, bitmap) }
            message.sendToTarget()
        } else {
            Message.obtain(handler, CaptureActivityHandler.DECODE_FAILED).sendToTarget()
        }
    }
}
