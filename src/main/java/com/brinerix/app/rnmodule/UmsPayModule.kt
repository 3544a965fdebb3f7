/*
 * Bridges payment actions from React Native JavaScript to native payment SDKs. umsAlipay hands a
 * payment payload to the UnifyPay plugin through pay. The three WeChat methods first register the
 * shared DataReceiver on the app-local broadcast bus, then open a WeChat mini program page whose
 * query string carries the order number and the user's phpkey. queryOrderStatus asks the server
 * for an order's state, shows a toast and resolves the JavaScript promise with "success" or
 * "failed" in every branch. The stored context is used for toasts, for creating the WeChat API and
 * for the broadcast manager.
 */
package com.brinerix.app.rnmodule

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.AnXinApplication
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.MainActivity
import com.brinerix.app.httptask.PayCenterHttpTask
import com.brinerix.app.model.pay_center.UmsPayModel
import com.brinerix.app.util.UtilTool
import com.brinerix.app.wxapi.WXEntryActivity
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import notL.common.library.util.ActivityManager
import notL.widgets.library.refreshlayout.utils.LogUtil

class UmsPayModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context) {
    /**
     * Nullable copy of the constructor context; registerReceiver asserts it non-null with !!, so
     * the WeChat methods throw if it is null.
     */
    var context: ReactApplicationContext? = null
    /**
     * A single receiver instance is reused for every registration made by the WeChat methods.
     */
    private val dataReceiver =
        DataReceiver()

    init {
        this.context = context
    }

    /**
     * JavaScript looks the module up under this name, as NativeModules.UmsPayModule.
     */
    override fun getName(): String {
        return "UmsPayModule"
    }

    @ReactMethod
    fun umsAlipay(appPayRequest: String?) {
        // A null payload shows an error toast instead of reaching pay; otherwise it is forwarded
        // with the fixed channel code "02".
        if (appPayRequest != null) {
            pay(appPayRequest, "02")
        } else {
            UtilTool.toast(context, "下单失败")
        }
    }

    @ReactMethod
    fun umsWechatPay(appPayRequest: String) {
        // Registered before launching, so the finish broadcast can later close WXEntryActivity.
        registerReceiver()
        val appId: String = AnXinApplication.instance.WE_CHAT_APP_ID
        val iwxapi = WXAPIFactory.createWXAPI(context, appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName =
            AnXinApplication.instance.WE_CHAT_MINI_PROGRAM_ID
        // Values are concatenated without URL encoding; sn "A1" and phpkey "k" give
        // "/pages/pay/pay?sn=A1&key=k&appPay=app".
        req.path = "/pages/pay/pay?sn=" + appPayRequest + "&key=" + BaseData.user
            .phpkey + "&appPay=app"
        // In the WeChat OpenSDK, type 0 opens the release build of the mini program.
        req.miniprogramType = 0
        iwxapi.sendReq(req)
    }

    /**
     * Same launch flow as umsWechatPay, but the page sits under "addons/" with no leading slash
     * and the caller's type is added to the query.
     */
    @ReactMethod
    fun umsWechatPayA(sn: String, type: String) {
        registerReceiver()
        val appId: String = AnXinApplication.instance.WE_CHAT_APP_ID
        val iwxapi = WXAPIFactory.createWXAPI(context, appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName =
            AnXinApplication.instance.WE_CHAT_MINI_PROGRAM_ID
        req.path =
            "addons/pages/pay/pay?sn=" + sn + "&key=" + BaseData.user.phpkey + "&type=" + type + "&appPay=app"
        req.miniprogramType = 0
        iwxapi.sendReq(req)
    }

    /**
     * Same launch flow; the order number travels as pay_sn and type is fixed to ldj.
     */
    @ReactMethod
    fun umsWechatPayLDJ(sn: String) {
        registerReceiver()
        val appId: String = AnXinApplication.instance.WE_CHAT_APP_ID
        val iwxapi = WXAPIFactory.createWXAPI(context, appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName =
            AnXinApplication.instance.WE_CHAT_MINI_PROGRAM_ID
        req.path =
            "ldj/pages/pay/pay?pay_sn=" + sn + "&key=" + BaseData.user.phpkey + "&type=ldj&appPay=app"
        req.miniprogramType = 0
        iwxapi.sendReq(req)
    }

    @ReactMethod
    fun queryOrderStatus(merOrderId: String, promise: Promise) {
        PayCenterHttpTask.queryUMSOrderStatus {
            keyValue("pay_sn", merOrderId)
            keyValue("key", BaseData.user.phpkey)
            success {
                val umsPayModel = it as UmsPayModel
                // Two checks: status "success" means the server answered the query, and only
                // orderStatus "PAID" counts as paid.
                if ("success" == umsPayModel.status) {
                    if ("PAID" == umsPayModel.orderStatus) {
                        UtilTool.toast(context, "支付成功")
                        promise.resolve("success")
                    } else {
                        // Shows the server's resultMsg when present, otherwise the data_exception
                        // string, or null if context is null.
                        UtilTool.toast(
                            context, if (umsPayModel.resultMsg != null)
                                umsPayModel.resultMsg
                            else
                                context?.getResources()?.getString(R.string.data_exception)
                        )
                        promise.resolve("failed")
                    }
                } else {
                    UtilTool.toast(
                        context, if (umsPayModel.resultMsg != null)
                            umsPayModel.resultMsg
                        else
                            context?.getResources()?.getString(R.string.data_exception)
                    )
                    promise.resolve("failed")
                }
            }
            failed {
                // A network or parsing failure still resolves "failed" after a generic toast, so
                // the JavaScript caller always gets an answer.
                it as Exception
                UtilTool.toast(
                    context,
                    if (context != null && context!!.resources != null)
                        context!!.resources.getString(R.string.data_exception) else null
                )
                promise.resolve("failed")
            }
        }
    }

    private fun pay(resultData: String?, payChannel: String) {
        if (resultData != null) {
            val unifyPayRequest = UnifyPayRequest()
            unifyPayRequest.payChannel = payChannel
            unifyPayRequest.payData = resultData
            // The plugin is bound to MainActivity.instance rather than this module's context.
            UnifyPayPlugin.getInstance(MainActivity.instance).sendPayRequest(unifyPayRequest)
        } else {
            UtilTool.toast(context, "下单失败")
        }
    }

    private fun registerReceiver() {
        // Listens only for the wxentry_finish action, and only on the in-process broadcast bus.
        val localBroadcastManager = LocalBroadcastManager.getInstance(context!!)
        val filter = IntentFilter()
        filter.addAction("com.brinerix.app.action.wxentry_finish")
        localBroadcastManager.registerReceiver(dataReceiver, filter)
    }

    /**
     * Closes the WeChat entry activity once its finish broadcast arrives.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtil.i(intent?.action)
            // Only the matching action finishes WXEntryActivity; every received action is logged
            // first.
            if (intent?.action == "com.brinerix.app.action.wxentry_finish") {
                ActivityManager.finishActivity(WXEntryActivity::class.java)
            }
        }
    }
}
