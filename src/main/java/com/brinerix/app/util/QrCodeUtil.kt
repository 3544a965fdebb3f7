/*
 * Renders text into QR code bitmaps with ZXing's QRCodeWriter, using UTF-8, error correction level
 * H and a margin of one module. createQRCode uses a caller-given size, while createQRImage takes
 * its size from an Activity's screen width and hands the result to addLogo, which paints a scaled
 * logo over the centre. Encoding failures are printed and give null.
 */
package com.brinerix.app.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.HashMap
import java.util.Hashtable

object QrCodeUtil {
    //生成二维码
    fun createQRCode(text: String, size: Int): Bitmap? {
        try { // 设置二维码一些参数
            // Level H keeps the code readable with about 30% of it damaged, which leaves room for
            // a logo covering the centre.
            val hst = Hashtable<EncodeHintType, Any>()
            // 设置字符集编码类型
            hst[EncodeHintType.CHARACTER_SET] = "utf-8" // 设置字符集编码类型
            hst[EncodeHintType.ERROR_CORRECTION] =
                ErrorCorrectionLevel.H // 设置二维码错误级别为H级别
            hst[EncodeHintType.MARGIN] = 1 // 设置二维码边的空度

            // 生成二维矩阵,编码时指定大小
            val matrix = QRCodeWriter().encode(
                text,
                BarcodeFormat.QR_CODE, size, size, hst
            ) // 生成二维码

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            val pixels = IntArray(size * size)
            // Pixels go row by row, so module (x, y) lands at index y * size + x, and with size 4,
            // x 1 and y 2 this is index 9. Set modules become opaque black 0xFF000000 and the
            // others opaque white.
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (matrix[x, y]) {
                        pixels[y * size + x] = -0x1000000
                    } else {
                        pixels[y * size + x] = -0x1
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

            // 通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * 生成二维码图片
     */
    fun createQRImage(context: Context, data: String, logoBm: Bitmap?): Bitmap? {
        // Without a logo, null is returned before any encoding.
        logoBm ?: return null
        // A context that is not an Activity throws ClassCastException at the cast, and the catch
        // turns this into null.
        try {
            //获取屏宽
            val mWindowManager =
                (context as Activity).windowManager
            val display = mWindowManager.defaultDisplay
            // The side is three fifths of the screen width, with the division done first: a width
            // of 1080 gives 216 * 3 = 648 px.
            val width = display.width
            //设置参数
            val qrWidth = width / 5 * 3

            val multiFormatWriter = QRCodeWriter()
            //构建二维码参数
            val hst = HashMap<EncodeHintType, Any>()
            // 设置字符集编码类型
            hst[EncodeHintType.CHARACTER_SET] = "utf-8" // 设置字符集编码类型
            hst[EncodeHintType.ERROR_CORRECTION] =
                ErrorCorrectionLevel.H // 设置二维码错误级别为H级别
            hst[EncodeHintType.MARGIN] = 1 // 设置二维码边的空度
            //生成二维码
            val bitMatrix = multiFormatWriter.encode(
                data,
                BarcodeFormat.QR_CODE,
                qrWidth,
                qrWidth,
                hst
            )
            val pixels = IntArray(qrWidth * qrWidth)
            for (y in 0 until qrWidth) {
                for (x in 0 until qrWidth) {
                    if (bitMatrix[x, y]) {
                        pixels[y * qrWidth + x] = -0x1000000
                    } else {
                        pixels[y * qrWidth + x] = -0x1 // 白色
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(qrWidth, qrWidth, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrWidth)
            return addLogo(bitmap, logoBm)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private fun addLogo(src: Bitmap, logo: Bitmap): Bitmap? { //获取图片的宽高
        val srcWidth = src.width
        val srcHeight = src.height
        val logoWidth = logo.width
        val logoHeight = logo.height
        // Sets the logo's drawn width to one fifth of the code's width: a 648 px code and a 200 px
        // logo give 0.648, so the logo is about 130 px wide.
        val scaleFactor = srcWidth * 1.0f / 5f / logoWidth
        val bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(src, 0f, 0f, null)
            // Scaling about the centre keeps the logo, drawn at centred offsets, in the middle
            // after it shrinks.
            canvas.scale(scaleFactor, scaleFactor, (srcWidth / 2).toFloat(), (srcHeight / 2).toFloat())
            canvas.drawBitmap(
                logo,
                ((srcWidth - logoWidth) / 2).toFloat(),
                ((srcHeight - logoHeight) / 2).toFloat(),
                null
            )
            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }
}
