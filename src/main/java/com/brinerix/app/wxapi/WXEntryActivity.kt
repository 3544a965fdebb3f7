/*
 * After the Umeng WeChat callback base class handles the launch, registers this activity with
 * ActivityManager and sends the local broadcast "wxentry_finish", so listeners in this process
 * learn that the WeChat entry callback ran.
 */
package com.brinerix.app.wxapi

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.umeng.socialize.weixin.view.WXCallbackActivity

import notL.common.library.util.ActivityManager

class WXEntryActivity : WXCallbackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.addActivity(this)
        val i = Intent()
        i.action = "com.brinerix.app.action.wxentry_finish"
        LocalBroadcastManager.getInstance(this).sendBroadcast(i)
    }
}
