/*
 * Shared base for the app's React Native screens. onCreate records the activity in the static
 * instance, adjusts the status bar, prepares the share-action filter and only then calls the
 * subclass hook onRctCreate. The receiver is registered with the process-wide
 * LocalBroadcastManager between onResume and onPause, and it carries out share requests on
 * instance. Helper methods let subclasses broadcast cart, user and order-list refreshes.
 */
package com.brinerix.app.rnmodule.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.R
import com.brinerix.app.rnmodule.entity.ShareEntity
import com.brinerix.app.util.Util
import com.facebook.react.ReactActivity
import com.githang.statusbar.StatusBarCompat
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlin.properties.Delegates

import notL.common.library.Rom

abstract class RctBaseActivity : ReactActivity(),UMShareListener{

    private var dataReceiver : DataReceiver = DataReceiver()
    /**
     * Assigned in onCreate; onResume and the update helpers would throw if they ran before that.
     */
    private lateinit var localBroadcastManager : LocalBroadcastManager
    private val intentFilter = IntentFilter()

    companion object{
        // Reading it before any screen's onCreate throws IllegalStateException; after that it
        // holds the screen most recently created or resumed.
        var instance  by   Delegates.notNull < RctBaseActivity >()
    }

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        initStatusBar()
        // Must run before onResume, which registers the receiver with this manager and filter.
        initBroadcastReceiver()
        onRctCreate()
    }

    private fun initBroadcastReceiver(){
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        intentFilter.addAction("com.brinerix.action.share.need")
        // Each screen registers its own receiver while resumed. All receivers share through
        // instance, not through their own activity.
    }

    override fun onResume() {
        super.onResume()
        // Reassigned so that returning to an earlier screen makes it the share target again.
        instance = this
        localBroadcastManager.registerReceiver(dataReceiver,intentFilter)
    }

    override fun onPause() {
        localBroadcastManager.unregisterReceiver(dataReceiver)
        super.onPause()
    }


    private fun initStatusBar() {
        // 把状态栏修改成一样的颜色
        // vivo手机在 Android 5.x 上改用透明状态栏
        if (Rom.isVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setTranslucent(window, true);
            StatusBarCompat.setFitsSystemWindows(window, true);
        }
    }

    /**
     * 分享回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Hands every result to the share SDK so that a share started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    fun hintKbTwo() {//隐藏键盘

        val imm =  getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //判断键盘是否打开 isActive返回当前软件盘是否是开启状态
        if (imm.isActive && currentFocus != null) {
            //currentFocus.windowToken得到focus所在View的token，然后shutdown softkeyboard
            if (currentFocus?.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    override fun invokeDefaultOnBackPressed() {
        super.invokeDefaultOnBackPressed()
    }

    abstract fun onRctCreate()
    abstract fun onRctDestroy()

    override fun onDestroy() {
        super.onDestroy()
        // The hook runs after super.onDestroy; its broadcasts still go out because the manager is
        // process-wide and not bound to this activity.
        onRctDestroy()
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    /**
     * Only posts the action; listeners elsewhere in the app do the refresh.
     */
    fun updateShoppingCart(){
        val intent = Intent()
        intent.action = "com.brinerix.app.main.update.shopping.cart"
        localBroadcastManager.sendBroadcast(intent)
    }

    fun updateUserStatus(){
        val intent = Intent()
        intent.action = "com.brinerix.app.action.update.info"
        localBroadcastManager.sendBroadcast(intent)
    }

    fun updateOrderList(){
        val intent = Intent()
        intent.action = "com.brinerix.app.update.order.list"
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Nested rather than inner, so it holds no activity. A missing extra, or one that is not a
     * ShareEntity, makes the cast throw, the catch absorbs it and no share starts. Null fields
     * fall back to a fixed URL and empty strings, and instance acts as both the Activity and the
     * share listener.
     */
    class DataReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.brinerix.action.share.need" -> {
                    try {
                        val shareEntity = intent!!.getSerializableExtra("com.brinerix.action.share.data") as ShareEntity
                        Util.shareAction(
                            instance as Activity,
                            shareEntity.webUrl ?: "https://www.shop.example",
                            shareEntity.title ?: "",
                            shareEntity.text ?: "", shareEntity.img ?: "",
                            instance
                        )
                    }catch (e:Exception){
                    }
                }
                else ->{}
            }
        }
    }
    /**
     * All four callbacks are empty, so success, cancel and error end without any effect.
     */
    override fun onResult(p0: SHARE_MEDIA?) {}

    override fun onCancel(p0: SHARE_MEDIA?) {}

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {}

    override fun onStart(p0: SHARE_MEDIA?) {}
}
