/*
 * Receives WeChat Open SDK callbacks for payment. onCreate builds an IWXAPI with the application's
 * WeChat app id and passes the launching intent both to it and to WeChatModule. For pay responses,
 * onResp forwards errCode and errStr in a local broadcast and then closes the activity.
 */
package com.brinerix.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.AnXinApplication
import com.brinerix.app.rnmodule.WeChatModule
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity: Activity(), IWXAPIEventHandler{

    private lateinit var api: IWXAPI
    private lateinit var localBroadcastManager: LocalBroadcastManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        api = WXAPIFactory.createWXAPI(this, AnXinApplication.instance.WE_CHAT_APP_ID)
        api.handleIntent(intent, this)
        WeChatModule.instance.handleIntent(intent)
    }

    /**
     * setIntent makes a later getIntent return this intent; `api` was assigned in onCreate, which
     * runs before any onNewIntent call.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        resp?.let {
            // Only pay responses are forwarded. Any other response type sends no broadcast and
            // leaves the activity open.
            if (it.type == ConstantsAPI.COMMAND_PAY_BY_WX){
                val intent = Intent()
                intent.action = "com.brinerix.app.online.class.wechat.pay"
                intent.putExtra("com.brinerix.app.online.class.wechat.pay.resp.code", resp.errCode)
                intent.putExtra("com.brinerix.app.online.class.wechat.pay.resp.msg", resp.errStr)
                localBroadcastManager.sendBroadcast(intent)
                finish()
            }
        }

    }

    /**
     * Requests sent from WeChat are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }
}
