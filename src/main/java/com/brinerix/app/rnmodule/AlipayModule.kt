/*
 * Bridges a JavaScript payment request to the Alipay SDK and reports the outcome in two ways: as a
 * toast on the main thread and through the caller's promise. pay runs the PayTask call on a
 * background thread with doAsync. It reads the resultStatus string from the returned map and posts
 * it to mHandler, which maps known status codes to toast texts. The promise is settled on the
 * background thread right after the post, so the toast and the promise settlement happen in no
 * fixed order.
 */
package com.brinerix.app.rnmodule

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import org.jetbrains.anko.doAsync

class AlipayModule(context: ReactApplicationContext?) :
    ReactContextBaseJavaModule(context) {

    var context: ReactApplicationContext? = context

    private val TAG = "AlipayModule"
    private val SDK_PAY_FLAG: Int = 1

    // Shows a toast for the Alipay result status posted from the pay task
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(reactApplicationContext.mainLooper) {
        // Runs on the main looper, which Toast needs. Status codes other than the five listed show
        // nothing. If obj is not a String, the cast throws, and the catch below only logs it.
        override fun handleMessage(msg: Message) {
            try {
                if (msg.what == SDK_PAY_FLAG) {
                    val resultInfo = msg.obj as String
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // Every branch goes through the nullable context field, so when it is null
                        // no toast appears.
                        this@AlipayModule.context?.let { Toast.makeText(it, "支付成功", Toast.LENGTH_SHORT).show() }
                    } else {
                        if (TextUtils.equals(resultInfo, "8000")) {
                            this@AlipayModule.context?.let {
                                Toast.makeText(
                                    it,
                                    "支付结果确认中",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else if (TextUtils.equals(resultInfo, "4000")) {
                            this@AlipayModule.context?.let {
                                Toast.makeText(
                                    it,
                                    "订单支付失败",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else if (TextUtils.equals(resultInfo, "6001")) {
                            this@AlipayModule.context?.let {
                                Toast.makeText(
                                    it,
                                    "用户取消支付",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else if (TextUtils.equals(resultInfo, "6002")) {
                            this@AlipayModule.context?.let {
                                Toast.makeText(
                                    it,
                                    "网络连接出错",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "error: $e")
            }
        }
    }

    @ReactMethod
    fun pay(payInfo: String, promise: Promise) {
        doAsync {
            // The PayTask is built on the activity that is current when pay is called. payV2
            // returns its result map synchronously, which is why this runs inside doAsync and not
            // on the main thread.
            val alipay = PayTask(currentActivity)
            val result = alipay.payV2(payInfo, true)
            // A missing resultStatus becomes an empty string.
            val resultInfo = result["resultStatus"] ?: ""
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = resultInfo
            mHandler.sendMessage(msg)

            // The comparison is numeric. For example, 6001 (user cancelled) is below 8000 and gets
            // the failure message, while 8000 and 9000 get the success message.
            if (resultInfo.toInt() < 8000) {
                promise.reject(resultInfo, "支付失败")
            } else {
                promise.reject(resultInfo, "支付成功")
            }
        }
    }

    /**
     * JavaScript reaches this module under the TAG value.
     */
    override fun getName(): String {
        return TAG
    }
}
