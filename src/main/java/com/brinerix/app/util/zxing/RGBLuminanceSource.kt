/*
 * Adapts an Android Bitmap to zxing's LuminanceSource so a stored image can be decoded. The
 * constructor copies every pixel into an int array of width times height and builds zxing's own
 * RGBLuminanceSource from it. getRow and getMatrix just hand off to that object.
 */
package com.brinerix.app.util.zxing

import android.graphics.Bitmap

import com.google.zxing.LuminanceSource

/**
 * 由图片得到的亮度数据, 供 zxing 解码相册里的二维码
 */
class RGBLuminanceSource private constructor(private val source: com.google.zxing.RGBLuminanceSource) :
        LuminanceSource(source.width, source.height) {

    /**
     * The stride equals the bitmap width, so the rows are packed one after another with no gaps.
     */
    constructor(bitmap: Bitmap) : this(IntArray(bitmap.width * bitmap.height).let {
        bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        com.google.zxing.RGBLuminanceSource(bitmap.width, bitmap.height, it)
    })

    override fun getRow(y: Int, row: ByteArray?): ByteArray = source.getRow(y, row)

    override fun getMatrix(): ByteArray = source.matrix
}
