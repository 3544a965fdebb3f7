/*
 * Shows the signed-in user's avatar, nickname, gender and account name from BaseData.user, and
 * opens a screen or dialog to edit each of them. setLayoutId binds the views into lateinit fields,
 * and initData then fills them, so initData needs setLayoutId to have run first. A nested receiver
 * handles three local broadcast actions by re-reading BaseData.user and updating the matching view
 * on the screen held in the companion instance. initData registers that receiver and sets
 * instance, and onDestroy undoes both.
 */
package com.brinerix.app.activity.personal_center.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.BaseData
import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.fragment.dialog.GenderModifyFragment
import com.brinerix.app.fragment.dialog.NicknameModifyFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActUserProfile
import com.bumptech.glide.Glide


import notL.widgets.library.clip.CircleImageView

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class UserProfileActivity : BaseActivity(), View.OnClickListener {

    //广播处理
    class DataReceiver : BroadcastReceiver() {
        /**
         * Values come from BaseData.user, not from the intent, so BaseData must hold the new value
         * before the broadcast is sent. The instance!! calls rely on the screen being between
         * initData and onDestroy.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // Glide gets its request manager from the activity in instance, then applies the same
            // avatar options as initData and reloads the stored photo into the avatar view.
            if (intent?.action == "com.brinerix.app.action.modify.avatar") {
                //替换头像
                Glide.with(instance!!)
                    .applyDefaultRequestOptions(GlideOptions.avatarOption())
                    .load(BaseData.user.profilePhoto)
                    .into(instance!!.avatar)
            }
            // Uses the same null fallback to fUsername as initData, so the nickname row looks the
            // same after an edit as on first load.
            if (intent?.action == "com.brinerix.app.action.modify.nickname") {
                //修改了昵称
                instance!!.nickname.text = BaseData.user.nickName ?: BaseData.user.fUsername
            }
            if (intent?.action == "com.brinerix.app.action.modify.gender") {
                //修改了性别
                instance!!.gender.text = BaseData.user.gender
            }
        }
    }

    /**
     * A single receiver object is kept so the exact object registered in initData can be passed to
     * unregisterReceiver in onDestroy.
     */
    private val dataReceiver: DataReceiver = DataReceiver()
    private lateinit var localBroadcastManager : LocalBroadcastManager

    //头像
    private lateinit var avatarLayout: RelativeLayout
    private lateinit var avatar: CircleImageView
    //昵称
    private lateinit var nicknameLayout: RelativeLayout
    private lateinit var nickname: TextView
    //性别
    private lateinit var genderLayout: RelativeLayout
    private lateinit var gender: TextView
    //我的二维码
    private lateinit var myQrCode: RelativeLayout
    //账号
    private lateinit var accountId: TextView

    /**
     * Each lookup uses an id from UIActUserProfile.instance and casts to a concrete view type, and
     * a cast throws if an id points to a view of another type. The back button and the four rows
     * all send their clicks to this activity's onClick.
     */
    override fun setLayoutId() {
        UIActUserProfile().setContentView(this)

        //标题
        val actionBar = findViewById<View>(UIActUserProfile.instance.id_action_bar)
        val title = actionBar.findViewById<View>(UICommonViews.id_title_tv) as TextView
        title.text = this.getString(R.string.my_profile)
        val back = actionBar.findViewById<View>(UICommonViews.id_back) as LinearLayout
        back.setOnClickListener(this)

        //头像
        avatar = findViewById<View>(UIActUserProfile.instance.id_iv_avatar) as CircleImageView
        avatarLayout = findViewById<View>(UIActUserProfile.instance.id_my_avatar) as RelativeLayout
        //昵称
        nicknameLayout = findViewById<View>(UIActUserProfile.instance.id_nickname_layout) as RelativeLayout;
        nickname = findViewById<View>(UIActUserProfile.instance.id_nickname) as TextView
        //性别
        genderLayout = findViewById<View>(UIActUserProfile.instance.id_gender_layout) as RelativeLayout
        gender = findViewById<View>(UIActUserProfile.instance.id_gender) as TextView
        //二维码
        myQrCode = findViewById<View>(UIActUserProfile.instance.id_my_qrcode) as RelativeLayout
        //账号
        accountId = findViewById<View>(UIActUserProfile.instance.id_account_id) as TextView

        //所有视图的点击事件
        avatarLayout.setOnClickListener(this)
        nicknameLayout.setOnClickListener(this)
        genderLayout.setOnClickListener(this)
        myQrCode.setOnClickListener(this)
    }

    /**
     * instance is set before the receiver is registered, so any broadcast that arrives after
     * registration can reach this screen.
     */
    override fun initData() {
        instance = this

        //注册本地的广播管理
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        filter.addAction("com.brinerix.app.action.modify.nickname")
        filter.addAction("com.brinerix.app.action.modify.avatar")
        filter.addAction("com.brinerix.app.action.modify.gender")
        localBroadcastManager.registerReceiver(dataReceiver,filter)

        Glide.with(this)
            .load(BaseData.user.profilePhoto)
            .apply(GlideOptions.avatarOption())
            .into(avatar)

        //昵称
        nickname.text = BaseData.user.nickName ?: BaseData.user.fUsername


        //性别
        gender.text = BaseData.user.gender

        //用户的账号
        accountId.text = BaseData.user.fUsername
    }

    /**
     * Each id is tested in its own if, and an id that matches none of them does nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id;
        if (id == UICommonViews.id_back) {
            finish()
        }
        if (id == UIActUserProfile.instance.id_my_avatar) {
            //修改头像
            startActivity<ModifyAvatarActivity>()
        }
        if (id == UIActUserProfile.instance.id_nickname_layout) {
            //编辑昵称
            val nicknameModifyFragment = NicknameModifyFragment()
            val args = Bundle()
            // The current nickname is passed under this key and may be null.
            args.putString("com.brinerix.app.nickname",BaseData.user.nickName)
            nicknameModifyFragment.arguments = args
            nicknameModifyFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
            nicknameModifyFragment.show(this.supportFragmentManager,"dialog")
        }
        if (id == UIActUserProfile.instance.id_gender_layout) {
            //修改性别
            val genderModifyFragment = GenderModifyFragment()
            val genderArgs = Bundle()
            // The gender dialog is built the same way as the nickname dialog, with the current
            // gender under its own key.
            genderArgs.putString("com.brinerix.app.gender",BaseData.user.gender)
            genderModifyFragment.arguments = genderArgs
            genderModifyFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
            genderModifyFragment.show(this.supportFragmentManager,"dialog")
        }
        if (id == UIActUserProfile.instance.id_my_qrcode) {
            //我的二维码
            startActivity<MyQrCodeActivity>()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        //取消广播的注册
        localBroadcastManager.unregisterReceiver(dataReceiver)
        instance = null
    }

    companion object {
        /**
         * Holds the activity that last ran initData, until its onDestroy clears it.
         */
        var instance : UserProfileActivity? = null
    }
}
