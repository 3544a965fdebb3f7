/*
 * Bridges WeChat Pay to React Native: pay builds a PayReq from the order data JS passes and, if
 * the SDK accepts it, keeps the promise until the result returns. The result activity forwards its
 * intent through the static instance to handleIntent, the SDK then calls onResp, and that resolves
 * the stored promise with errCode and errStr. The app id comes from the application object both at
 * registration and in each request.
 */
package com.brinerix.app.rnmodule

import android.content.Intent

import com.brinerix.app.AnXinApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.properties.Delegates

/**
 * 微信支付给 JS 用. 支付结果页 WXPayEntryActivity 把回调 intent 交给 instance, 结果再回给 pay 的 promise
 */
class WeChatModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context), IWXAPIEventHandler {

    /**
     * The API object is created and registered with the app id once per module, before any bridge
     * call can use it.
     */
    private val api = WXAPIFactory.createWXAPI(context, AnXinApplication.instance.WE_CHAT_APP_ID, true).apply {
        registerApp(AnXinApplication.instance.WE_CHAT_APP_ID)
    }
    private var payPromise: Promise? = null

    init {
        // 最后建的模块接收支付回调
        instance = this
    }

    companion object {
        /**
         * Reading instance before any module is built throws, because Delegates.notNull has no
         * default.
         */
        var instance: WeChatModule by Delegates.notNull()
    }

    override fun getName(): String = "WeChatModule"

    @ReactMethod
    fun isWXAppInstalled(promise: Promise) {
        promise.resolve(api.isWXAppInstalled)
    }

    /**
     * data 为后台下单返回的支付参数
     */
    @ReactMethod
    fun pay(data: ReadableMap, promise: Promise) {
        val request = PayReq().apply {
            appId = AnXinApplication.instance.WE_CHAT_APP_ID
            partnerId = data.getString("partnerId")
            prepayId = data.getString("prepayId")
            nonceStr = data.getString("nonceStr")
            timeStamp = data.getString("timeStamp")
            packageValue = data.getString("package")
            sign = data.getString("sign")
        }
        // The promise is stored only when sendReq returns true; otherwise it is rejected at once
        // with code -1.
        if (api.sendReq(request)) {
            payPromise = promise
        } else {
            promise.reject("-1", "微信支付调起失败")
        }
    }

    fun handleIntent(intent: Intent) {
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only pay responses are handled, and the promise is cleared after resolving so a later
        // response cannot settle it twice.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val map = Arguments.createMap()
            map.putInt("errCode", resp.errCode)
            map.putString("errStr", resp.errStr)
            payPromise?.resolve(map)
            payPromise = null
        }
    }
}
