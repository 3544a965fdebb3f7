/*
 * Drives the QR scanner screen under Robolectric through both of its inputs: a gallery picture and
 * the script's answer about the scanned text. scanner() opens the screen from the main screen
 * through the React bridge, and only after the camera and storage permissions have been granted.
 * pick() then feeds it a PNG through a faked content-resolver cursor and a delivered activity
 * result. The tests check two outcomes: either the decoded text comes back as the finishing
 * screen's result, or a tip appears as the latest alert dialog.
 */
package com.brinerix.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import com.brinerix.app.AppTestSupport.waitFor
import com.brinerix.app.activity.CaptureActivity
import com.brinerix.app.activity.MainActivity
import com.brinerix.app.rnmodule.RctBridgeModule
import com.brinerix.app.util.QrCodeUtil
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowAlertDialog

/** Scanning a product's QR code (a picture from the gallery is decoded for real), and making one. */
class ScanTest : AppTest() {

    private fun scanner(): CaptureActivity {
        // a phone on vibrate: the scanner vibrates instead of beeping (no media player here reads its sound)
        AnXinApplication.instance.getSystemService(AudioManager::class.java).ringerMode = AudioManager.RINGER_MODE_VIBRATE
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The grants are placed on the shadow application before jumpActivity, so the capture
        // screen finds both permissions already held when it starts.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        RctBridgeModule(ReactApplicationContext(main)).jumpActivity("CaptureActivity")
        return AppTestSupport.follow(main, CaptureActivity::class.java).get()
    }

    /** Hands the scanner a picture as the gallery does: a content uri whose DATA column is the file. */
    private fun pick(scanner: CaptureActivity, picture: Bitmap) {
        val file = File.createTempFile("pick", ".png").apply { deleteOnExit() }
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://gallery.app/images/7")
        // The cursor gives the same answer to every query: any column name maps to index 0, and
        // index 0 returns the temp file's path. However the scanner reads the DATA column, it
        // reaches the PNG written just above.
        shadowOf(scanner.contentResolver).setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(columnName: String?) = 0
            override fun getString(columnIndex: Int) = file.path
            override fun close() {}
        })
        // The result goes straight to onActivityResult with request code 1 and RESULT_OK, and no
        // picker runs; the intent carries only the content uri.
        shadowOf(scanner).callOnActivityResult(1, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Reads the message of the most recently shown alert dialog, so it only reflects the tip
     * raised by the last step.
     */
    private fun latestTip() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun pickedQrPictureIsDecoded() {
        val scanner = scanner()
        // The app's own generator draws a 300-pixel code, so the test is a round trip: the scanner
        // must finish and return exactly the encoded text under the "result" extra.
        pick(scanner, QrCodeUtil.createQRCode("https://www.shop.example/goods/1001", 300)!!)
        assertTrue(scanner.isFinishing)
        assertEquals("https://www.shop.example/goods/1001", shadowOf(scanner).resultIntent.getStringExtra("result"))
    }

    @Test
    fun pictureWithoutCodeAndForeignGoodsShowTips() {
        val scanner = scanner()
        // A plain white 200x200 bitmap holds no code, so decoding fails and the error-string tip
        // is shown.
        pick(scanner, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        assertEquals(scanner.getString(R.string.error_qrcode), latestTip())

        // the script looks the scanned text up: not one of the platform's goods, or one of them
        val bridge = RctBridgeModule(ReactApplicationContext(scanner))
        // Both answers are awaited with waitFor rather than checked at once, because their effect
        // on the scanner shows up later. False raises the not-our-goods tip; true closes the
        // scanner.
        bridge.noticeScannerQRResult(false)
        waitFor { latestTip() == "不是我们平台的商品或未能识别商品信息" }
        bridge.noticeScannerQRResult(true)
        waitFor { scanner.isFinishing }
    }
}
