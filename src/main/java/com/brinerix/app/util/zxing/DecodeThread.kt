/*
 * Runs a background thread that owns a Looper and a DecodeHandler configured with ZXing decode
 * hints. The constructor builds the hints and records itself in the companion. run then creates
 * the handler and releases a latch, so getHandler blocks until start has been called and run has
 * reached that point.
 */
package com.brinerix.app.util.zxing

import android.os.Handler
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.ResultPointCallback
import java.util.Hashtable
import java.util.Vector
import java.util.concurrent.CountDownLatch
import kotlin.properties.Delegates

/**
 * 解码二维码/条形码的线程
 */
class DecodeThread(
        var decodeFormats: Vector<BarcodeFormat>?,
        characterSet: String?,
        resultPointCallback: ResultPointCallback
): Thread() {

    val BARCODE_BITMAP = "barcode_bitmap"
    private var handler: Handler? = null
    private val handlerInitLatch: CountDownLatch?
    private val hints: Hashtable<DecodeHintType, Any>

    companion object {
        var instance: DecodeThread by Delegates.notNull()
    }

    init {
        Companion.instance = this
        handlerInitLatch = CountDownLatch(1)
        hints = Hashtable(3)

        // 条形码的编码类型
        if (decodeFormats == null) {
            // With no formats given, the 1D, QR and Data Matrix sets are combined.
            decodeFormats = Vector()
            decodeFormats?.addAll(DecodeFormatManager.ONE_D_FORMATS!!)
            decodeFormats?.addAll(DecodeFormatManager.QR_CODE_FORMATS!!)
            decodeFormats?.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS!!)
        }

        hints?.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats)

        if (characterSet != null) {
            hints?.put(DecodeHintType.CHARACTER_SET, characterSet)
        }

        hints?.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback)
    }


    fun getHandler(): Handler {
        try {
            // An interrupt ends the wait early and is ignored, leaving the !! below to throw if
            // the handler is still unset.
            handlerInitLatch?.await()
        } catch (ie: InterruptedException) {
        }

        return handler!!
    }

    override fun run() {
        super.run()

        Looper.prepare()
        handler = DecodeHandler(hints)
        // Released before loop, since loop keeps running until the looper quits and getHandler
        // callers would otherwise wait forever.
        handlerInitLatch?.countDown()
        Looper.loop()
    }
}
