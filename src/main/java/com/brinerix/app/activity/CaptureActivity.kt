/*
 * Runs a camera QR scanner screen. Once the preview surface exists, it opens the camera and gives
 * decoding to a CaptureActivityHandler; decoded text comes back through handleDecode, which beeps
 * or vibrates and passes the text to the React Native JavaScript side. The activity then waits for
 * a local broadcast, which DataReceiver handles through the static instance set in initData,
 * either finishing or showing a dialog. A second path decodes a QR code from a gallery image
 * returned under request code 1 and hands the text to the caller with setResult. onResume opens
 * the camera or waits for the surface, onPause stops the handler and closes the camera, and
 * onDestroy unregisters the receiver.
 */
package com.brinerix.app.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.AnXinApplication
import com.brinerix.app.R
import com.brinerix.app.layout.activity.UIActCapture
import com.brinerix.app.util.zxing.CaptureActivityHandler
import com.brinerix.app.util.zxing.InactivityTimer
import com.brinerix.app.util.zxing.RGBLuminanceSource
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.util.camera.CameraManager
import com.google.zxing.util.view.ViewfinderView

import java.io.IOException
import java.util.Hashtable
import java.util.Vector

import kotlin.properties.Delegates
import kotlin.text.isBlank

import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.common.library.util.Util
import notL.widgets.library.statusBar.StatusBarCompat

import org.jetbrains.anko.alert
import org.jetbrains.anko.setContentView

class CaptureActivity : BaseActivity(), View.OnClickListener, SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener {

    companion object {
        /**
         * Assigned in initData; reading it before then throws IllegalStateException, so
         * DataReceiver depends on initData having run.
         */
        var instance: CaptureActivity by Delegates.notNull()
    }

    private var surfaceView: SurfaceView? = null
    private var btnLight: LinearLayout? = null
    private var btnRefresh: LinearLayout? = null
    private var btnActionBack: LinearLayout? = null
    private var tvIfLightOpen: TextView? = null

    var viewfinderView: ViewfinderView? = null

    /**
     * Kept in step by surfaceCreated and surfaceDestroyed, so onResume knows whether it can open
     * the camera at once or must wait for the callback.
     */
    private var hasSurface: Boolean = false

    private var inactivityTimer: InactivityTimer? = null

    private var mediaPlayer: MediaPlayer? = null

    private var vibrate: Boolean = false
    /**
     * Non-null while a decode session runs; initCamera creates one only when it is null, while
     * onPause, the refresh button and the re-scan dialog button quit it and replace or clear it.
     */
    var handler: CaptureActivityHandler? = null

    /**
     * Reset to null in onResume and passed unchanged to every CaptureActivityHandler built here.
     */
    internal var decodeFormats: Vector<BarcodeFormat>? = null
    internal var characterSet: String? = null

    /**
     * Counts light-button presses; ifOpenLight reads the state from whether the count is odd or
     * even.
     */
    private var isOpenLight: Int = 0//默认闪光灯为关闭状态

    private lateinit var dataReceiver: DataReceiver
    private var localBroadcastManager: LocalBroadcastManager? = null

    override fun setLayoutId() {

        // The translucent status flag is added only when Util.hasKitKat() returns true.
        if (Util.hasKitKat()) {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        //申请写入文件、拍照等权限
        PermissionsUtil.requestPermission(this, object : PermissionListener {
            // Nothing waits for this answer: the layout and camera setup below run right after the
            // request is made.
            override fun permissionGranted(permission: Array<out String>) {

            }

            // A denial only shows a toast; the screen stays open.
            override fun permissionDenied(permission: Array<out String>) {
                Toast.makeText(this@CaptureActivity, "您未授权，无法使用该功能!", Toast.LENGTH_SHORT).show()
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        // The content view must be set before the findViewById lookups below, which use ids from
        // UIActCapture.instance.
        UIActCapture().setContentView(this@CaptureActivity)

        viewfinderView = findViewById(UIActCapture.instance.id_view_finder)
        btnLight = findViewById(UIActCapture.instance.id_if_light_open_btn)
        tvIfLightOpen = findViewById(UIActCapture.instance.id_if_light_open_tv)
        btnRefresh = findViewById(UIActCapture.instance.id_refresh_btn)

        btnActionBack = findViewById<LinearLayout>(UIActCapture.instance.id_action_bar_back)

        btnLight?.setOnClickListener(this)
        btnRefresh?.setOnClickListener(this)
        btnActionBack?.setOnClickListener(this)

        tvIfLightOpen?.text = getString(R.string.str_open_light)

        // Starts false so the first onResume registers the surface callback instead of opening the
        // camera.
        hasSurface = false

        inactivityTimer = InactivityTimer(this)

        // Must run before any CameraManager.get() call in initCamera, onPause or ifOpenLight.
        CameraManager.init(application)
    }

    override fun initData() {
        instance = this@CaptureActivity

        registerBroadcastReceiver()

        //状态栏透明化
        StatusBarCompat.translucentStatusBar(this@CaptureActivity, true)
    }

    private fun registerBroadcastReceiver() {
        //注册本地广播
        dataReceiver = DataReceiver()
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.qr.scanner")
        // The filter admits a single action name, which DataReceiver checks again before acting.
        localBroadcastManager?.registerReceiver(dataReceiver, intentFilter)
    }

    /**
     * Request code 1 is the gallery pick started by pickPictureFromAblum. The picked URI is turned
     * into a file path through the MediaStore DATA column and then decoded. Results other than
     * RESULT_OK go straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val uri = data?.data
                    val proj = arrayOf(MediaStore.Images.Media.DATA)
                    val contentResolver = contentResolver

                    val cursor = contentResolver.query(uri!!,
                            proj, null, null, null)

                    cursor.moveToFirst()

                    val columnIndex = cursor.getColumnIndex(proj[0])

                    val picturePath = cursor.getString(columnIndex)

                    cursor.close()

                    val result = scanningImage(picturePath)

                    if (result == null) {
                        showTips(getString(R.string.error_qrcode))
                    } else {
                        val recode = result.text

                        if (recode != "" && !recode.isBlank()) {

                            val data = Intent()
                            val bundle = Bundle()
                            bundle.putString("result", recode)

                            data.putExtras(bundle)

                            this@CaptureActivity.setResult(Activity.RESULT_OK, data)
                        } else {
                            showTips(getString(R.string.scan_failed))
                        }
                        // Any decoded result, blank or not, ends the activity; only a failed
                        // decode keeps it open with the dialog.
                        finish()
                    }
                }
                else -> {

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        // The surface view is looked up again on every resume, before its holder is used.
        surfaceView = findViewById(UIActCapture.instance.id_sufaceview)

        val surfaceHolder = surfaceView!!.holder

        if (hasSurface) {
            initCamera(surfaceHolder)
        } else {
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        decodeFormats = null
        characterSet = null

        // The beep is allowed only in normal ringer mode; in silent or vibrate mode playBeep
        // becomes false and vibrate true, so initBeepSound then builds no player.
        playBeep = true
        val audioService = getSystemService(AUDIO_SERVICE) as AudioManager
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
            vibrate = true
        } else {
            vibrate = false
        }

        initBeepSound()

    }


    override fun onPause() {
        super.onPause()
        // Decoding is stopped before the camera driver is closed, and clearing handler lets
        // initCamera build a fresh one on the next resume.
        if (null != handler) {
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.get().closeDriver()
    }

    override fun onDestroy() {
        viewfinderView?.recycleLineDrawable()
        inactivityTimer?.shutdown()
        super.onDestroy()
        localBroadcastManager?.unregisterReceiver(dataReceiver)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UIActCapture.instance.id_if_light_open_btn -> {
                ifOpenLight()
            }
            UIActCapture.instance.id_refresh_btn -> {
                // Restarts scanning with the same formats and character set without reopening the
                // camera.
                handler?.quitSynchronously()
                handler = CaptureActivityHandler(decodeFormats, characterSet)
            }
            UIActCapture.instance.id_action_bar_back -> {
                this@CaptureActivity.finish()
            }
            else -> {

            }
        }
    }

    /**
     * Handles a decoded frame; the barcode bitmap is not used here, and the inactivity timer is
     * told of activity before the beep or vibration.
     */
    fun handleDecode(result: Result, barcode: Bitmap) {
        inactivityTimer?.onActivity()

        playBeepSoundAndVibrate()

        val resultString = result.text
        // A non-blank result is sent to JavaScript as the "QRScannerResult" event with the key
        // "result". If there is no current React context, the result is dropped. The activity
        // stays open until the "com.brinerix.app.qr.scanner" broadcast arrives.
        if (resultString == "" || resultString.isBlank()) {
            showTips(getString(R.string.scan_failed))
        } else {

            val params = Arguments.createMap()
            params.putString("result", resultString)

            val reactInstanceManager = AnXinApplication.instance.mReactInstanceManager
            reactInstanceManager?.let {
                val reactContext = it.currentReactContext
                reactContext?.let {
                    it.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(
                            "QRScannerResult", params)
                }
            }
        }
    }

    /**
     * setCancelable(false) stops Back from dismissing the dialog, so the user must choose re-scan,
     * which restarts the handler, or quit, which finishes the activity.
     */
    private fun showTips(tips: String) {
        val alertDlg = alert(tips) {
            title = getString(R.string.tips_title)
            positiveButton(getString(R.string.re_scan)) {
                handler?.quitSynchronously()
                handler = CaptureActivityHandler(decodeFormats, characterSet)
            }
            negativeButton(getString(R.string.dlg_quite)) {
                finish()
            }
            onCancelled {
                it.dismiss()
            }
        }.build()

        alertDlg.setCancelable(false)
        alertDlg.show()
    }

    private fun pickPictureFromAblum() {
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

        startActivityForResult(pickIntent, 1)
    }

    /**
     * Builds the player at most once per activity and only when playBeep is set. On IOException
     * mediaPlayer is reset to null, so playBeepSoundAndVibrate then plays no sound.
     */
    private fun initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Makes the hardware volume keys adjust the music stream that the beep uses.
            this@CaptureActivity.volumeControlStream = AudioManager.STREAM_MUSIC
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer?.setOnCompletionListener(this)

            var file: AssetFileDescriptor = this@CaptureActivity.resources.openRawResourceFd(R.raw.beep)

            try {
                mediaPlayer?.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
                mediaPlayer?.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer?.prepare()
            } catch (e: IOException) {
                mediaPlayer = null
            }
        }
    }


    /**
     * Applied to both left and right channels, on the 0 to 1 scale MediaPlayer.setVolume takes.
     */
    private val BEEP_VOLUME = 0.1f
    /**
     * Vibration length in milliseconds.
     */
    private val VIBRATE_DURATION = 200L
    /**
     * Overwritten in onResume before initBeepSound reads it.
     */
    private var playBeep: Boolean = true


    private fun playBeepSoundAndVibrate() {
        if (playBeep) {
            mediaPlayer?.start()
        }
        if (vibrate) {
            // This local shadows the vibrate field; the field decided whether to enter this
            // branch.
            var vibrate = getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrate.vibrate(VIBRATE_DURATION)
        }
    }

    /**
     * Redraws the viewfinder overlay; does nothing if the view was not found.
     */
    fun drawViewfinder() {
        viewfinderView?.drawViewfinder()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    /**
     * The guard keeps a repeated surfaceCreated from opening the camera a second time.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    /**
     * If openDriver throws, the method returns without creating a handler, so no decoding starts
     * and no message is shown. An existing handler is kept rather than replaced.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder)
        } catch (ioe: Exception) {
            return
        }
        if (handler == null) {
            handler = CaptureActivityHandler(decodeFormats, characterSet)
        }
    }

    /**
     * Returns null for an empty path. Otherwise the file is decoded to a bitmap, wrapped in an RGB
     * luminance source and a HybridBinarizer, and read by QRCodeReader with a UTF-8 character-set
     * hint. Any decode exception shows the error_qrcode dialog and returns null.
     */
    private fun scanningImage(path: String): Result? {
        if (TextUtils.isEmpty(path)) {
            return null
        }

        val hints = Hashtable<DecodeHintType, Any>()
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8")

        val sBitmap = BitmapFactory.decodeFile(path)
        val rgbLuminanceSource = RGBLuminanceSource(sBitmap)
        val binaryBitmap = BinaryBitmap(HybridBinarizer(rgbLuminanceSource))

        val reader = QRCodeReader()

        var result: Result? = null

        try {
            result = reader.decode(binaryBitmap, hints)
        } catch (e: Exception) {
            showTips(getString(R.string.error_qrcode))
        }
        return result
    }

    /**
     * Example: the count starts at 0, and the first press makes it 1, which is odd, so the light
     * opens and the label switches to the close text. The second press makes it 2, which closes
     * the light again.
     */
    private fun ifOpenLight() {
        isOpenLight++
        when (isOpenLight % 2) {
            0 -> {
                CameraManager.get().closeLight()
                tvIfLightOpen?.text = getString(R.string.str_open_light)
            }
            1 -> {
                CameraManager.get().openLight()
                tvIfLightOpen?.text = getString(R.string.str_close_light)
            }
            else -> {

            }
        }
    }

    /**
     * Rewinds the beep so the next start() plays it from the beginning.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        mp?.seekTo(0)
    }

    /**
     * When the action matches, an isGoods extra of true finishes the scanner. A false or missing
     * extra shows the dialog with its fixed message, offering re-scan or quit.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "com.brinerix.app.qr.scanner") {
                if (intent.getBooleanExtra("com.brinerix.app.qr.scanner.isGoods", false)) {
                    CaptureActivity.instance.finish()
                } else {
                    CaptureActivity.instance.showTips("不是我们平台的商品或未能识别商品信息")
                }
            }
        }
    }

}
