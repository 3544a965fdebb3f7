/*
 * Signs the user in by SMS code, by account and password, or through a third-party authorization
 * handled by the Umeng SDK, and stores the returned profile in BaseData.user. setLayoutId binds
 * the views and click handlers, and initData then uses those views to pick the starting mode,
 * create the UserViewModel and register a local broadcast receiver, so it must run after
 * setLayoutId. Each request returns an observable whose value is either a response model or an
 * Exception, and every observer branches on that type. A successful login sends a login-success
 * local broadcast and finishes the screen. The mode flag, the entered credentials and the SMS
 * sessionId are shared by the input check, the code request and the login request.
 */
package com.brinerix.app.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.AgreementActivity
import com.brinerix.app.layout.activity.UIActLogin
import com.brinerix.app.model.LoginModel
import com.brinerix.app.model.PlatformLoginModel
import com.brinerix.app.model.SmsCodeModel
import com.brinerix.app.model.UserInfo
import com.brinerix.app.util.StyledClickableSpan
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import com.brinerix.app.widget.LoadingDialog
import com.brinerix.app.wxapi.WXEntryActivity
import com.baidu.mobstat.StatService
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlin.properties.Delegates
import notL.common.library.http.BaseHttpRequest
import notL.common.library.timer.CountDownTask
import notL.common.library.timer.CountDownTimers
import notL.common.library.util.ActivityManager
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.utils.LogUtil
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView

/**
 * 登录界面
 */

class LoginActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {


    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var loading: LoadingDialog
    /**
     * Registered for two local actions in initData and unregistered in onDestroy.
     */
    private var dataReceiver = DataReceiver()
    private lateinit var edtPassword: XEditText
    private lateinit var edtUsername: XEditText
    private lateinit var tvForgotPwd: TextView
    /**
     * Its click listener is removed while a code request or countdown is pending and reattached
     * when they end, so repeated taps cannot send overlapping requests.
     */
    lateinit var tvGetMsgCode: TextView
    private lateinit var tvLogin: TextView
    private lateinit var tvRegister: TextView
    private lateinit var ivWechatLogin: ImageView
    private lateinit var layoutBack: LinearLayout
    private lateinit var tvAgreement: TextView
    private lateinit var layoutPhoneLogin: LinearLayout
    private lateinit var layoutAccountLogin: LinearLayout
    private lateinit var tvPhoneLogin: TextView
    private lateinit var tvAccountLogin: TextView
    private lateinit var viewPhoneLogin: View
    private lateinit var viewAccountLogin: View
    private lateinit var userViewModel: UserViewModel
    /**
     * Drives the resend countdown on tvGetMsgCode; cancelled after a successful login and in
     * onDestroy so ticks stop touching the views.
     */
    private val countDownTask = CountDownTask()
    /**
     * Overwritten from the input fields by checkInput and the code button, or from the extras of
     * the login broadcast.
     */
    private var phoneNumber = ""
    private var password = ""
    private var smsCode = ""
    /**
     * Taken from the header of a successful SMS-code response and sent with the next login
     * request; stays empty until a code has been requested.
     */
    var sessionId: String = ""

    /**
     * Decides whether the second input field holds an SMS code or a password; set only by
     * phoneNumberLogin and accountLogin.
     */
    private var isSmsLogin = true
    /**
     * Comes from the launching intent and defaults to true, so the back button shows unless the
     * caller asks otherwise.
     */
    private var isNeedBackIcon = true



    /**
     * 友盟授权监听
     */
    private var umAuthListener: UMAuthListener = object : UMAuthListener {

        // Maps the platform's profile keys to common values: Weibo reads idstr and avatar_hd and
        // leaves unionId empty, while WeChat and every other platform read openid, iconurl and
        // unionid. The loading dialog shown by authLogin stays up, and the observer in the
        // third-party login dismisses it.
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
            LogUtil.i("  " + (JSON.toJSONString(data) ?: ""))
            var openId: String
            var avatar: String
            var platformName: String
            var unionId = ""
            when {
                platform == SHARE_MEDIA.SINA -> {
                    openId = data?.get("idstr") ?: ""
                    avatar = data?.get("avatar_hd") ?: ""
                    platformName = "SINA_PLATFORM"
                }
                platform == SHARE_MEDIA.WEIXIN -> {
                    platformName = "WECHAT_PLATFORM"
                    openId = data?.get("openid") ?: ""
                    avatar = data?.get("iconurl") ?: ""
                    unionId = data?.get("unionid") ?: ""
                }
                else -> {
                    platformName = "QQ_PLATFORM"
                    openId = data?.get("openid") ?: ""
                    avatar = data?.get("iconurl") ?: ""
                    unionId = data?.get("unionid") ?: ""
                }
            }
            // The fallback applies only to the else branch: a non-empty name wins, otherwise
            // screen_name, otherwise an empty string.
            val nickName = if (!TextUtils.isEmpty(data?.get("name"))) data?.get("name") else data?.get("screen_name")
                    ?: ""
            val sex = data?.get("gender") ?: ""
            login(true, openId, platformName, nickName ?: "", sex, avatar, unionId)
            // Closes the WeChat callback activity if it is still in the stack, so the user lands
            // back on this screen.
            val activity = ActivityManager.findActivity(WXEntryActivity::class.java)
            activity?.finish()
        }

        override fun onStart(platform: SHARE_MEDIA?) {

        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            // Cancel and error both dismiss the dialog here, because no login request follows
            // them.
            loading.dismiss()
            Toast.makeText(this@LoginActivity, resources.getString(R.string.auth_cancel), Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
            loading.dismiss()
            Toast.makeText(this@LoginActivity, resources.getString(R.string.auth_failed), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     *  初始化用户名与密码
     */
    private fun initUserNameAndPassword() {
        edtUsername.setText(phoneNumber)
        edtPassword.setText(password)
        // Places the cursor after the restored text; a null text gives position 0.
        edtUsername.setSelection(if (edtUsername.text == null) 0 else edtUsername.text!!.length)
        edtPassword.setSelection(if (edtPassword.text == null) 0 else edtPassword.text!!.length)
    }

    /**
     * Builds the layout in code and looks up each view by the generated id; the same ids are
     * matched in onClick.
     */
    override fun setLayoutId() {
        UIActLogin().setContentView(this)
        tvLogin = findViewById(UIActLogin.instance.id_login_btn)
        tvRegister = findViewById(UIActLogin.instance.id_register_tv)
        tvForgotPwd = findViewById(UIActLogin.instance.id_forgot_passwd_tv)
        tvGetMsgCode = findViewById(UIActLogin.instance.id_get_msg_code)
        ivWechatLogin = findViewById(UIActLogin.instance.id_wechat_login)
        tvPhoneLogin = findViewById(UIActLogin.instance.id_phone_login)
        tvAccountLogin = findViewById(UIActLogin.instance.id_account_login)
        edtUsername = findViewById(UIActLogin.instance.id_username_edt)
        edtPassword = findViewById(UIActLogin.instance.id_passwd_edt)
        viewPhoneLogin = findViewById(UIActLogin.instance.id_phone_login_view)
        viewAccountLogin = findViewById(UIActLogin.instance.id_account_login_view)
        layoutPhoneLogin = findViewById(UIActLogin.instance.id_phone_layout_login)
        layoutAccountLogin = findViewById(UIActLogin.instance.id_account_layout_login)
        layoutBack = findViewById(UIActLogin.instance.id_back)
        tvAgreement = findViewById(UIActLogin.instance.id_agreement_tv)
        tvLogin.setOnClickListener(this)
        layoutBack.setOnClickListener(this)
        tvRegister.setOnClickListener(this)
        tvForgotPwd.setOnClickListener(this)
        tvGetMsgCode.setOnClickListener(this)
        ivWechatLogin.setOnClickListener(this)
        layoutPhoneLogin.setOnClickListener(this)
        layoutAccountLogin.setOnClickListener(this)
        // Called last because it writes into tvAgreement, which is bound just above.
        setSpannedText()
    }

    /**
     *  设置协议文字
     */
    private fun setSpannedText() {
        val spannedString = SpannableString("登录、注册即代表您已经同意《慧农品安服务协议》")
        val clickableSpan1 = StyledClickableSpan()
        clickableSpan1.onClick = object : StyledClickableSpan.OnClick {
            override fun onClick() {
                startActivity(intentFor<AgreementActivity>("com.brinerix.app.key.agreement" to
                        "https://www.agri-service.example/document/agreement/service-protocol.html"))
            }
        }
        // The first string is 23 characters long, so the range 13 to 23 covers exactly the
        // 10-character bracketed title at its end.
        spannedString.setSpan(clickableSpan1, 13, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        val spannedString2 = SpannableString("《慧农品安隐私协议》")
        val clickableSpan2 = StyledClickableSpan()
        clickableSpan2.onClick = object : StyledClickableSpan.OnClick {
            override fun onClick() {
                startActivity(intentFor<AgreementActivity>("com.brinerix.app.key.agreement" to
                        "https://www.agri-service.example/document/agreement/privacy-policy.html"))
            }
        }
        // Covers the whole 10-character second string.
        spannedString2.setSpan(clickableSpan2, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvAgreement.text = spannedString
        // Appending keeps the spans of both strings, giving two separate links in one view.
        tvAgreement.append(spannedString2)
        // Without this movement method the clickable spans would not receive taps.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() {
        // Published so the static DataReceiver can reach the live screen.
        instance = this
        isNeedBackIcon = intent?.getBooleanExtra("com.brinerix.app.key.need.back.icon", true) ?: true
        if (isNeedBackIcon) {
            layoutBack.visibility = View.VISIBLE
        } else {
            layoutBack.visibility = View.GONE
        }
        tvPhoneLogin.setTextColor(resources.getColor(R.color.colorAccent))
        viewPhoneLogin.visibility = View.VISIBLE
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel.setNetworkUnavailable(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        var filter = IntentFilter()
        filter.addAction("com.brinerix.app.action.login")
        filter.addAction("com.brinerix.app.action.platform.login")
        localBroadcastManager.registerReceiver(dataReceiver, filter)
        loading = LoadingDialog(this)

        // A stored password means the user last signed in by account, so the account mode opens
        // first; otherwise the SMS mode does.
        if (BaseData.user.fPassword != null) {
            accountLogin()
        } else {
            phoneNumberLogin()
        }
        // Prefills the last username and puts the cursor after it; a null name gives position 0.
        edtUsername.setText(BaseData.user.fUsername)
        edtUsername.setSelection(BaseData.user.fUsername?.length ?: 0)
    }

    /**
     * 广播消息接受器
     */
    class DataReceiver : BroadcastReceiver() {

        /**
         * Both actions act on the screen through LoginActivity.instance, so this must only fire
         * after initData has assigned it.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "com.brinerix.app.action.login") {
                // The phone number and password extras are required; a missing one throws here.
                LoginActivity.instance.phoneNumber = intent.getStringExtra("com.brinerix.app.phone.number")!!
                LoginActivity.instance.password = intent.getStringExtra("com.brinerix.app.password")!!
                LoginActivity.instance.accountLogin()
                // Filling the fields before doLogin matters, because checkInput reads the
                // credentials back from the fields and would otherwise overwrite these values.
                LoginActivity.instance.initUserNameAndPassword()
                LoginActivity.instance.doLogin()
            }
            if (intent != null && intent.action == "com.brinerix.app.action.platform.login") {
                // This path has no profile data, so nickname, gender and avatar are empty and
                // isAuth is false; a need-bind reply then shows a message instead of opening the
                // binding screen.
                LoginActivity.instance.login(false,
                        intent.getStringExtra("com.brinerix.app.action.login.openId"),
                        intent.getStringExtra("com.brinerix.app.action.login.platform"),
                        "", "", "",
                        intent.getStringExtra("com.brinerix.app.action.login.unionId"))
            }
        }

    }

    /**
     * Dispatches on the ids bound in setLayoutId; taps on other views are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UIActLogin.instance.id_back -> {
                hintKbTwo()
                finish()
            }
            UIActLogin.instance.id_login_btn -> doLogin()
            UIActLogin.instance.id_register_tv -> startActivity(intentFor<RegisterActivity>())
            UIActLogin.instance.id_forgot_passwd_tv -> startActivity(intentFor<ForgotPasswordActivity>())
            UIActLogin.instance.id_phone_layout_login -> phoneNumberLogin()
            UIActLogin.instance.id_account_layout_login -> accountLogin()
            UIActLogin.instance.id_get_msg_code -> {
                // Detached before the request starts so a second tap cannot start another; both
                // failure paths reattach it.
                tvGetMsgCode.setOnClickListener(null)
                phoneNumber = "${edtUsername.text}"
                if (!TextUtils.isEmpty(phoneNumber)) {
                    tvGetMsgCode.text = getString(R.string.getting_sms_code)
                    getSmsCode()
                } else {
                    Toast.makeText(this, resources.getString(R.string.hint_input_phone), Toast.LENGTH_SHORT).show()
                    tvGetMsgCode.setOnClickListener(this)
                }
            }
            UIActLogin.instance.id_wechat_login -> weChatLogin()
        }
    }

    /**
     *   电话号码登录
     */
    private fun phoneNumberLogin() {
        // Switches the second field to a visible plain-text code input and shows the code button.
        isSmsLogin = true
        tvPhoneLogin.setTextColor(resources.getColor(R.color.colorAccent))
        tvAccountLogin.setTextColor(resources.getColor(R.color.grey_main))
        viewPhoneLogin.visibility = View.VISIBLE
        viewAccountLogin.visibility = View.INVISIBLE
        tvGetMsgCode.visibility = View.VISIBLE
        edtUsername.hint = getString(R.string.hint_input_phone)
        edtPassword.hint = getString(R.string.hint_input_msg_code)
        edtPassword.inputType = InputType.TYPE_CLASS_TEXT
        edtPassword.setSelection(edtPassword.text?.length ?: 0)
    }

    /**
     *  帐号登录
     *
     */
    private fun accountLogin() {
        // Switches to username and password; the field value is kept, only its hint and masking
        // change.
        isSmsLogin = false
        tvPhoneLogin.setTextColor(resources.getColor(R.color.grey_main))
        tvAccountLogin.setTextColor(resources.getColor(R.color.colorAccent))
        viewPhoneLogin.visibility = View.INVISIBLE
        viewAccountLogin.visibility = View.VISIBLE
        tvGetMsgCode.visibility = View.INVISIBLE
        edtUsername.hint = getString(R.string.hint_input_username)
        edtPassword.hint = getString(R.string.hint_input_password)
        // The password variation masks the typed characters.
        edtPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        edtPassword.setSelection(edtPassword.text?.length ?: 0)
    }

    /**
     * Registered on the view model in initData; closes any open loading dialog so the screen does
     * not stay blocked.
     */
    override fun networkUnavailable() {
        loading.dismiss()
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    /**
     *
     *  输入验证
     */
    private fun checkInput(): Boolean {
        // One field serves both modes, so its text goes to smsCode or password according to
        // isSmsLogin, and the other value is left as it was.
        val input = "${edtPassword.text}"
        if (isSmsLogin) {
            smsCode = input
        } else {
            password = input
        }
        phoneNumber = "${edtUsername.text}"
        when {
            // An empty username is reported before an empty second field: with both empty in SMS
            // mode, only the phone hint is shown and false is returned.
            TextUtils.isEmpty(phoneNumber) -> if (isSmsLogin) {
                Toast.makeText(this, getString(R.string.hint_input_phone), Toast.LENGTH_SHORT).show()
                return false
            } else {
                Toast.makeText(this, getString(R.string.hint_input_username), Toast.LENGTH_SHORT).show()
                return false
            }
            TextUtils.isEmpty(input) -> if (isSmsLogin) {
                Toast.makeText(this, getString(R.string.hint_input_msg_code), Toast.LENGTH_SHORT).show()
                return false
            } else {
                Toast.makeText(this, getString(R.string.hint_input_password), Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    /**
     *
     * 登录
     */
    private fun doLogin() {
        // Shows the dialog and hides the keyboard only after the check passes; the observer in
        // login dismisses the dialog.
        if (checkInput()) {
            loading.show(resources.getString(R.string.login_now))
            hintKbTwo()
            login()
        }
    }

    /**
     *  获取验证码
     *
     */
    private fun getSmsCode() {
        // The result may be null, in which case no observer is attached and the button text and
        // listener are restored right away.
        val model = userViewModel.getSmsCode("LOGINCODE", phoneNumber, false)
        if (model == null) {
            tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
            tvGetMsgCode.setOnClickListener(this)
        }
        // The value is either an SmsCodeModel or an Exception; other types are ignored and leave
        // the button detached.
        model?.observe(this, Observer { data ->
            when {
                data is SmsCodeModel -> {
                    if (data.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        sessionId = data.header?.sessionId ?: ""
                        // Counts 45000 ms from now in 1000 ms steps.
                        countDownTask.until(tvGetMsgCode, countDownTask.elapsedRealtime() + 45 * 1000, 1000, object : CountDownTimers.OnCountDownListener {
                            override fun onTick(view: View, millisUntilFinished: Long) {
                                // With 44500 ms left, integer division shows 44 followed by the
                                // resend text.
                                tvGetMsgCode.text = "${(millisUntilFinished / 1000).toInt()}${getString(R.string.re_get_sms_code_after)}"
                                // Cleared on every tick so the button stays inert until onFinish
                                // reattaches it.
                                tvGetMsgCode.setOnClickListener(null)
                            }

                            override fun onFinish(view: View) {
                                tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
                                tvGetMsgCode.setOnClickListener(this@LoginActivity)
                            }
                        })
                    } else {
                        tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
                        // Uses the server's message when present, otherwise a generic data-error
                        // text.
                        val message = data.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        tvGetMsgCode.setOnClickListener(this)
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    }

                }
                data is Exception -> {
                    tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
                    tvGetMsgCode.setOnClickListener(this)
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     *  登录请求
     *
     */
    private fun login() {
        // Sends both stored secrets and the sessionId from the last code request; with no code
        // requested, sessionId is empty.
        val model = userViewModel.login(isSmsLogin, phoneNumber, smsCode, password, sessionId)
        model?.observe(this, Observer { data ->
            when {
                data is LoginModel -> {
                    if (data.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // Falls back to an empty UserInfo when the body has no profile, then
                        // attaches the token, session and key from the reply.
                        val userInfo = data.body?.userAccountProfile ?: UserInfo()
                        userInfo.loginToken = data.body?.loginToken
                        userInfo.sessionId = data.header?.sessionId
                        userInfo.phpkey = data.body?.phpkey ?: ""
                        BaseData.user = userInfo
                        // Ties the statistics user to the new username, or to an empty string if
                        // there is none.
                        StatService.setUserId(this@LoginActivity, BaseData.user.fUsername ?: "")

                        countDownTask.cancel()
                        val intent = Intent()
                        intent.action = "com.brinerix.app.login.success.action"
                        // Tells other screens that sign-in succeeded before this one closes.
                        localBroadcastManager.sendBroadcast(intent)
                        finish()
                    } else {
                        val message = data.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    }
                }
                data is Exception -> {
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
            // Runs after every reply, success or failure, so the dialog opened by doLogin always
            // closes.
            loading.dismiss()
        })
    }


    /**
     * Stops the countdown before teardown, sends the key-up broadcast, releases the share SDK,
     * cancels the three pending view model requests and finally unregisters the receiver.
     */
    override fun onDestroy() {
        countDownTask.cancel()
        super.onDestroy()
        rnNeedOnKeyUp()
        hintKbTwo()
        UMShareAPI.get(this).release()
        userViewModel.cancelDoLogin()
        userViewModel.cancelLoadSmsCode()
        userViewModel.cancelDoBindThirdPlatform()
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    /**
     * 发送需要处理按键抬起事件的广播
     */
    private fun rnNeedOnKeyUp() {

        val intent = Intent()
        intent.action = "com.brinerix.app.main.need.key.up"
        intent.putExtra("com.brinerix.app.main.key.need.key.up", true)
        localBroadcastManager.sendBroadcast(intent)
    }

    companion object {
        /**
         * Reading it before initData assigns it throws IllegalStateException.
         */
        var instance: LoginActivity by Delegates.notNull()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result so the SDK can deliver the authorization outcome to umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     *  微信登录
     */
    private fun weChatLogin() {
        authLogin(SHARE_MEDIA.WEIXIN)
    }

    /**
     *  QQ 登录
     */
    private fun qqLogin() {
        authLogin(SHARE_MEDIA.QQ)
    }

    /**
     *  微博登录
     */
    private fun sinaWeiBoLogin() {
        authLogin(SHARE_MEDIA.SINA)
    }

    /**
     *  授权登录
     *
     * @param loginType 登录类型
     */
    private fun authLogin(loginType: SHARE_MEDIA) {
        // The dialog stays up until umAuthListener reports a cancel or error, or until the
        // following login reply arrives.
        loading.show(resources.getString(R.string.authoring))
        UMShareAPI.get(this).getPlatformInfo(this, loginType, umAuthListener)
    }

    /**
     *  第三方登录
     */
    private fun login(isAuth: Boolean, openId: String?, platform: String?, nickname: String?, sex: String?, avatar: String?, unionId: String?) {
        // The authorization path already shows its own dialog, so a new one is opened only for the
        // broadcast path.
        if (!isAuth) {
            loading.show(resources.getString(R.string.login_now))
        }
        val model = userViewModel.thirdPlatformLogin(openId ?: "", platform ?: "", unionId ?: "")
        model?.observe(this, Observer { data ->
            when {
                data is PlatformLoginModel -> {
                    if (data.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        val userInfo = data.body?.userAccountProfile ?: UserInfo()
                        userInfo.loginToken = data.body?.loginToken
                        userInfo.sessionId = data.header?.sessionId
                        userInfo.phpkey = data.body?.phpkey ?: ""
                        BaseData.user = userInfo
                        StatService.setUserId(this@LoginActivity, BaseData.user.fUsername ?: "")

                        countDownTask.cancel()
                        val intent = Intent()
                        intent.action = "com.brinerix.app.login.success.action"
                        localBroadcastManager.sendBroadcast(intent)
                        finish()
                    } else {
                        // A need-bind reply means the platform account has no linked phone number
                        // yet.
                        if (data.header?.statusCode == BaseHttpRequest.RequestCode.NEED_BIND_PERFORM) {
                            if (isAuth) {
                                loading.dismiss()
                                Toast.makeText(this, resources.getString(R.string.auth_success), Toast.LENGTH_SHORT).show()
                                // Passes the authorized profile on so the binding screen can
                                // create or link the account.
                                startActivity(intentFor<BindPhoneNumberActivity>("com.brinerix.app.auth.open.id" to openId,
                                        "com.brinerix.app.auth.nickname" to nickname,
                                        "com.brinerix.app.auth.gender" to sex,
                                        "com.brinerix.app.auth.platform" to platform,
                                        "com.brinerix.app.auth.avatar" to avatar,
                                        "com.brinerix.app.action.login.unionId" to unionId))
                            } else {
                                val message = data.header?.statusMessage ?: resources.getString(R.string.data_exception)
                                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // Any other failure status gets a fixed retry message and ignores the
                            // server text.
                            Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                data is Exception -> {
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
            // Closes the dialog after every reply, including the need-bind case, which has already
            // dismissed it.
            loading.dismiss()
        })

    }


}
