/*
 * Builds a settings screen whose rows open profile, account security, about, address list and a
 * local image screen, and whose logout row raises a confirmation popup at the bottom. setLayoutId
 * binds the views and routes their clicks to onClick. initData registers a local broadcast
 * receiver and fills the avatar and nickname from BaseData.user. Confirming logout finishes the
 * screen and sends a local logout broadcast. The nested receiver reaches the views through the
 * companion instance, which initData sets and onDestroy clears after unregistering.
 */
package com.brinerix.app.activity.personal_center.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brinerix.app.BaseData
import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActSettings
import com.brinerix.app.rnmodule.ui.AddressListActivity
import com.bumptech.glide.Glide
import notL.widgets.library.clip.CircleImageView
import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class SettingsActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Set in initData and cleared in onDestroy; DataReceiver reads it on every broadcast.
         */
        var instance : SettingsActivity? = null
    }

    /**
     * One receiver object serves both registration in initData and unregistration in onDestroy, so
     * the same reference must be kept.
     */
    private var dataReceiver = DataReceiver()
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var tvLogout : TextView
    private lateinit var layoutQrCode : LinearLayout
    private lateinit var layoutAccountSecurity : LinearLayout
    private lateinit var layoutAbout : LinearLayout
    private lateinit var layoutAvatar : RelativeLayout
    private lateinit var layoutAddressManagement : LinearLayout
    private lateinit var layoutMain : RelativeLayout
    /**
     * Created on the first logout tap and reused after that; it may never exist, which is why
     * onDestroy checks isInitialized.
     */
    private lateinit var popupWindow : PopupWindow
    private lateinit var avatar : CircleImageView
    private lateinit var nickname : TextView

    /**
     * Binds every lateinit view field. initData reads avatar and nickname, so this must run before
     * it or the lateinit access throws.
     */
    override fun setLayoutId() {
        UIActSettings().setContentView(this)
        val uiAction = findViewById<View>(UIActSettings.instance.id_action_bar)
        val title = uiAction.find<TextView>(UICommonViews.id_title_tv)
        title.text = getString(R.string.settings)
        val back = uiAction.find<LinearLayout>(UICommonViews.id_back)
        back.setOnClickListener(this)
        tvLogout = findViewById(UIActSettings.instance.id_logout)
        layoutAvatar = findViewById(UIActSettings.instance.id_avatar_layout)
        layoutAccountSecurity = findViewById(UIActSettings.instance.id_account_security)
        layoutAbout = findViewById(UIActSettings.instance.id_about_app)
        layoutAddressManagement = findViewById(UIActSettings.instance.id_my_address)
        layoutMain = findViewById(UIActSettings.instance.id_main_layout)
        avatar = findViewById(UIActSettings.instance.id_iv_avatar)
        nickname = findViewById(UIActSettings.instance.id_name)
        layoutQrCode = findViewById(UIActSettings.instance.id_my_qrcode)
        tvLogout.setOnClickListener(this)
        layoutQrCode.setOnClickListener(this)
        layoutAvatar.setOnClickListener(this)
        layoutAccountSecurity.setOnClickListener(this)
        layoutAbout.setOnClickListener(this)
        layoutAddressManagement.setOnClickListener(this)
    }

    /**
     * Each call inflates the popup content and points its confirm and cancel buttons at onClick,
     * but only the first call wraps a view in the PopupWindow.
     */
    private fun initPopupWindow(){
        val popWindow = UIActSettings.instance.popupWindow(this)
        val confirmLogout = popWindow.findViewById<TextView>(UIActSettings.instance.id_confirm_logout)
        val cancel = popWindow.findViewById<TextView>(UIActSettings.instance.id_cancel)
        confirmLogout.setOnClickListener(this)
        cancel.setOnClickListener(this)
        if (!::popupWindow.isInitialized) {
            popupWindow = PopupWindow(
                popWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            popupWindow.animationStyle = R.style.Popup_Anim_Style
            popupWindow.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent))
            popupWindow.isOutsideTouchable = true
        }
        // While shown, the activity window is dimmed to half alpha. The dismiss listener restores
        // 1.0 on the same params object, whether the popup closes by cancel or by an outside
        // touch.
        popupWindow.showAtLocation(layoutMain, Gravity.BOTTOM, 0, 0)
        val params = window.attributes
        params.alpha = 0.5f
        window.attributes = params
        popupWindow.setOnDismissListener {
            params.alpha = 1.0f
            window.attributes = params
        }
    }

    override fun initData() {

        instance = this
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.action.modify.nickname")
        intentFilter.addAction("com.brinerix.app.action.modify.avatar")
        localBroadcastManager.registerReceiver(dataReceiver,intentFilter)

        Glide.with(this).load(BaseData.user.profilePhoto).apply(GlideOptions.avatarOption()).into(avatar)
        // Falls back to fUsername when nickName is null; DataReceiver repeats this same rule.
        nickname.text = BaseData.user.nickName ?: BaseData.user.fUsername
    }

    /**
     * Dispatches on view id. Popup buttons arrive here too because initPopupWindow registers this
     * activity as their listener. A null view matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            UICommonViews.id_back ->  finish()
            UIActSettings.instance.id_logout -> initPopupWindow()
            // finish() does not stop this block, so the logout broadcast is still sent with the
            // manager registered in initData.
            UIActSettings.instance.id_confirm_logout -> {
                finish()
                val logoutIntent = Intent().apply {
                    action = "com.brinerix.app.action.logout"
                    setPackage(packageName)
                }
                localBroadcastManager.sendBroadcast(logoutIntent)
            }
            // Only reachable from the popup, so initPopupWindow has already initialized
            // popupWindow.
            UIActSettings.instance.id_cancel -> popupWindow.dismiss()
            UIActSettings.instance.id_avatar_layout -> startActivity<UserProfileActivity>()
            UIActSettings.instance.id_account_security -> startActivity<AccountSecurityActivity>()
            UIActSettings.instance.id_about_app -> startActivity<AboutUsActivity>()
            UIActSettings.instance.id_my_address -> startActivity<AddressListActivity>()
            /// 跳到二维码显示界面
            UIActSettings.instance.id_my_qrcode -> startActivity(intentFor<LocalImageActivity>("imageName" to "server"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The popup exists only if logout was tapped at least once, hence the guard.
        if (::popupWindow.isInitialized){
            popupWindow.dismiss()
        }
        // Unregistering before instance is cleared keeps later broadcasts from reaching
        // DataReceiver and its instance!! dereference.
        localBroadcastManager.unregisterReceiver(dataReceiver)
        instance = null
    }

    /**
     * Declared as a nested class rather than an inner one, so it holds no activity reference and
     * reaches the views through instance. instance!! throws if a broadcast is handled while
     * instance is null.
     */
    class DataReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each of the two when blocks matches one action, so an intent updates at most one
            // view. The new values are read from BaseData.user, not from the intent.
            when(intent?.action){
                "com.brinerix.app.action.modify.avatar" -> Glide.with(instance!!).load(BaseData.user.profilePhoto).apply(GlideOptions.avatarOption()).into(instance!!.avatar)
            }
            when(intent?.action){
                "com.brinerix.app.action.modify.nickname" -> instance!!.nickname.text = BaseData.user.nickName ?: BaseData.user.fUsername
            }

        }
    }
}
