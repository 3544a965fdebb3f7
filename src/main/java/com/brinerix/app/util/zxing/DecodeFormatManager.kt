/*
 * Groups zxing barcode formats into sets a scan can be limited to: eleven linear formats, QR Code
 * alone and Data Matrix alone. Each set is a Vector, matching CaptureActivityHandler's
 * decodeFormats parameter. Each is also one shared instance, so any change to it is seen by every
 * later user.
 */
package com.brinerix.app.util.zxing

import com.google.zxing.BarcodeFormat

import java.util.Vector

/**
 * 各类条码的格式集合
 */
object DecodeFormatManager {

    val ONE_D_FORMATS: Vector<BarcodeFormat> = Vector(listOf(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED))

    val QR_CODE_FORMATS: Vector<BarcodeFormat> = Vector(listOf(BarcodeFormat.QR_CODE))

    val DATA_MATRIX_FORMATS: Vector<BarcodeFormat> = Vector(listOf(BarcodeFormat.DATA_MATRIX))
}
