/*
 * Turns a share request from JavaScript into an in-process local broadcast. It packs the share
 * fields into a ShareEntity, which receivers registered for the matching action then read.
 */
package com.brinerix.app.rnmodule

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brinerix.app.rnmodule.entity.ShareEntity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.Serializable

class UMShareModule(context: ReactApplicationContext?) :
    ReactContextBaseJavaModule(context) {

    var context: ReactApplicationContext? = context

    @ReactMethod
    fun share(type: String?, title: String?, text: String?, img: String?, webUrl: String?, isInTab: Boolean) {
        // The non-null assertion throws if the module's context is null, so in that case no
        // broadcast is sent.
        val broadcastManager = LocalBroadcastManager.getInstance(context?.applicationContext!!)
        val shareEntity=ShareEntity()

        shareEntity.text = text
        shareEntity.type = type
        shareEntity.title = title
        shareEntity.img = img
        shareEntity.webUrl = webUrl

        val intent = Intent()
        // isInTab chooses which of the two actions is sent, so only receivers registered for that
        // action get it.
        intent.action = if (isInTab) "com.brinerix.action.share.need2" else "com.brinerix.action.share.need"
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra("com.brinerix.action.share.data", shareEntity as Serializable);
        broadcastManager.sendBroadcast(intent)
    }

    override fun getName(): String {
        return "UMShareModule"
    }

}
