/*
 * Binds a phone number and password to an account that arrived from a third-party sign-in, and
 * reads the sign-in details (open id, union id, nickname, avatar, gender) from the launching
 * intent. The user first requests an SMS code, then submits; both steps go through UserViewModel
 * as LiveData that this activity observes. Each request removes its button's click listener, and
 * the response handlers or networkUnavailable put it back, so a button cannot send a second
 * request while one is pending. A successful bind sends a local broadcast carrying the returned
 * open id and platform, then closes the screen.
 */
package com.brinerix.app.activity

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.AgreementActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActBindPhoneNumber
import com.brinerix.app.model.BindPlatformModel
import com.brinerix.app.model.SmsCodeModel
import com.brinerix.app.util.StyledClickableSpan
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.autoverifycode.AutoVerifyCode
import notL.common.library.autoverifycode.AutoVerifyCodeConfig
import notL.common.library.http.BaseHttpRequest
import notL.common.library.timer.CountDownTask
import notL.common.library.timer.CountDownTimers

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * Acts as the click listener for every button and as the view model's callback when the network is
 * unavailable, so one instance holds all request state.
 */
class BindPhoneNumberActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Taken from the header of a successful SMS-code response and sent with the bind request. If
     * no code was requested it stays null and is sent as an empty string.
     */
    internal var sessionId: String? = null
    /**
     * These sign-in fields come from the intent in initData; a missing extra becomes an empty
     * string.
     */
    private var openId: String? = null
    private var gender: String? = null
    private var platform: String? = null
    private var nickname: String? = null
    private var avatar: String? = null
    /**
     * The user-input fields are copies of the edit texts, taken when a button is clicked and not
     * kept in sync while typing.
     */
    private var phoneNumber: String? = null
    private var smsCode: String? = null
    private var recommender: String? = null
    private var password: String? = null
    private var rePassword: String? = null
    private var unionId: String? = null

    internal lateinit var edtPhone: EditText
    private lateinit var edtSmsCode: EditText
    private lateinit var edtRecommender: EditText
    internal lateinit var tvGetMsgCode: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvRecommender: TextView
    private lateinit var edtPassword: EditText
    private lateinit var edtRePassword: EditText
    private lateinit var userViewModel: UserViewModel
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var loading: LoadingDialog

    private lateinit var cbIsAgree: CheckBox
    /**
     * Starts true and changes only through the checkbox's change listener; checkInfo refuses to
     * submit while it is false.
     */
    private var isAgree = true

    private lateinit var tvAgreement: TextView

    override fun setLayoutId() {
        UIActBindPhoneNumber().setContentView(this)
        val actionBar = findViewById<View>(UIActBindPhoneNumber.instance.id_action_bar)
        val tvTitle = actionBar.findViewById<View>(UICommonViews.id_title_tv)
        (tvTitle as TextView).text = getString(R.string.bind_phone)
        val back = actionBar.findViewById<View>(UICommonViews.id_back) as LinearLayout
        back.setOnClickListener(this)
        edtPhone = findViewById<View>(UIActBindPhoneNumber.instance.id_username_edt) as EditText
        edtSmsCode = findViewById<View>(UIActBindPhoneNumber.instance.id_sms_code_edt) as EditText
        tvConfirm = findViewById<View>(UIActBindPhoneNumber.instance.id_bind) as TextView
        tvGetMsgCode = findViewById<View>(UIActBindPhoneNumber.instance.id_get_msg_code) as TextView
        edtRecommender = findViewById<View>(UIActBindPhoneNumber.instance.id_recommender_edt) as EditText
        tvRecommender = findViewById<View>(UIActBindPhoneNumber.instance.id_recommender_tv) as TextView
        edtPassword = findViewById<View>(UIActBindPhoneNumber.instance.id_passwd_edt) as EditText
        edtRePassword = findViewById<View>(UIActBindPhoneNumber.instance.id_repasswd_edt) as EditText
        // The recommender row is hidden, but its edit text is still read in checkInfo and its
        // text, normally empty, is sent with the bind request.
        edtRecommender.visibility = View.GONE
        tvRecommender.visibility = View.GONE
        cbIsAgree = findViewById<View>(UIActBindPhoneNumber.instance.id_is_agree) as CheckBox
        tvAgreement = findViewById<View>(UIActBindPhoneNumber.instance.id_agreement_tv) as TextView


        tvConfirm.setOnClickListener(this)
        tvGetMsgCode.setOnClickListener(this)
        tvRecommender.setOnClickListener(this)
        cbIsAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            this.isAgree = isChecked
        }
        setSpannedText()
    }

    /**
     * Builds the agreement line from two spannable strings, each with a clickable span that opens
     * AgreementActivity with a document address under the same extra key.
     */
    private fun setSpannedText() {
        val ssb = SpannableString("同意《慧农品安服务协议》")
        val agreement = StyledClickableSpan()
        agreement.onClick = object : StyledClickableSpan.OnClick {
            override fun onClick() {
                startActivity<AgreementActivity>("com.brinerix.app.key.agreement" to "https://www.agreement-docs.example/document/agreement/service-protocol.html")
            }
        }
        // The first string is 12 characters. Span 2..12 covers the bracketed title and leaves the
        // two-character prefix before it as plain text.
        ssb.setSpan(agreement, 2, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val ssp = SpannableString("《慧农品安隐私协议》")
        val privacy = StyledClickableSpan()
        privacy.onClick = object : StyledClickableSpan.OnClick {
            override fun onClick() {
                startActivity<AgreementActivity>("com.brinerix.app.key.agreement" to "https://www.agreement-docs.example/document/agreement/privacy-policy.html")
            }
        }
        // The second string is the 10-character bracketed title, so span 0..10 links all of it.
        ssp.setSpan(privacy, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvAgreement.text = ssb
        tvAgreement.append(ssp)
        // A TextView passes touches to clickable spans only when a LinkMovementMethod is set;
        // without it the spans show but do not respond.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() {
        // Every extra falls back to an empty string, so later code never gets null from these
        // fields.
        if (intent != null) {
            //用户微信的openId
            openId = intent?.getStringExtra("com.brinerix.app.auth.open.id") ?: ""
            gender = intent?.getStringExtra("com.brinerix.app.auth.gender") ?: ""
            //  用户昵称
            nickname = intent?.getStringExtra("com.brinerix.app.auth.nickname") ?: ""
            //  平台
            platform = "WECHAT_PLATMARK"
            avatar = intent?.getStringExtra("com.brinerix.app.auth.avatar") ?: ""
            unionId = intent?.getStringExtra("com.brinerix.app.action.login.unionId") ?: ""
        }

        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel.setNetworkUnavailable(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // Watches incoming SMS for a 6-digit code in a message whose body starts with the tzhg
        // string resource, and writes the code into edtSmsCode.
        val config = AutoVerifyCodeConfig.Builder()
                .codeLength(6)
                .smsCodeType(273)
                .smsBodyStartWith(resources.getString(R.string.tzhg))
                .build()
        AutoVerifyCode.getInstance().with(this).config(config).into(edtSmsCode).start()
        loading = LoadingDialog(this)
    }

    /**
     *  获取验证吗
     */
    private fun getSmsCode() {
        // The caller has already stored phoneNumber, locked the phone field and removed the
        // button's listener. Every branch below, except a successful send, restores them.
        val data = userViewModel.getSmsCodeNew("USER_REGISTERED", phoneNumber
                ?: "", false)
        data?.observe(this, Observer {
            if (it is SmsCodeModel) {

                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    sessionId = it.header?.sessionId ?: null
                    // Counts down 45 seconds from now in 1-second ticks. With 30000 ms left the
                    // label shows "30" followed by the re_get_sms_code_after text.
                    countDownTask.until(tvGetMsgCode, countDownTask.elapsedRealtime() + 45 * 1000, 1000, object : CountDownTimers.OnCountDownListener {
                        override fun onTick(view: View?, millisUntilFinished: Long) {
                            tvGetMsgCode.text = (millisUntilFinished / 1000).toInt().toString() + getString(R.string.re_get_sms_code_after)
                            // Clears the listener again on each tick, so the button stays inactive
                            // until onFinish puts this activity back as its listener.
                            tvGetMsgCode.setOnClickListener(null)
                        }

                        override fun onFinish(view: View?) {
                            tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
                            tvGetMsgCode.setOnClickListener(this@BindPhoneNumberActivity)
                        }
                    })
                } else {
                    //  获取短信验证码失败
                    tvGetMsgCode.text = getString(R.string.get_msg_code)
                    // On failure the phone field is unlocked so the number can be fixed. After a
                    // successful send it stays locked.
                    edtPhone.isEnabled = true
                    //  如果是其他的情况，那就提示服务器返回的错误信息
                    val error = it.header?.statusMessage ?: getString(R.string.data_exception)
                    tvGetMsgCode.setOnClickListener(this)
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                }
            } else if (it is Exception) {
                //  如果是因为异常（服务器断开等）导致的请求失败，那就给用户提示
                tvGetMsgCode.text = getString(R.string.get_msg_code)
                edtPhone.isEnabled = true
                tvGetMsgCode.setOnClickListener(this)
                val error = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Copies all inputs into the fields that bindPhone sends, then checks them in a fixed order
     * and shows a toast for the first failure. The order is: agreement, phone not empty, code not
     * empty, phone length, password, repeated password, passwords match.
     */
    private fun checkInfo(): Boolean {
        smsCode = edtSmsCode.text.toString()
        phoneNumber = edtPhone.text.toString()
        recommender = edtRecommender.text.toString()
        password = edtPassword.text.toString()
        rePassword = edtRePassword.text.toString()

        if (!isAgree) {
            Toast.makeText(this, resources.getString(R.string.need_agree_protocol2), Toast.LENGTH_SHORT).show()
            return false
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, resources.getString(R.string.hint_input_phone), Toast.LENGTH_SHORT).show()
            return false
        }

        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(this, resources.getString(R.string.hint_input_msg_code), Toast.LENGTH_SHORT).show()
            return false
        }
        // Length is the only format check. A 10-digit "1380013800" passes the emptiness check but
        // stops here.
        if (phoneNumber?.length != 11) {
            Toast.makeText(this, resources.getString(R.string.hint_input_phone_illegal), Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(rePassword)) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show()
            return false
        }

        // Uses string equality, so "abc" and "abc " count as a mismatch.
        if (password != rePassword) {
            Toast.makeText(this, "密码不匹配，请重新输入", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * Dispatches on the clicked view's id; the recommender case has no action.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            UICommonViews.id_back -> {
                // Before closing, releases the SMS reader, cancels any pending view-model requests
                // and stops the countdown, so no callback touches the views after finish.
                AutoVerifyCode.getInstance().release()
                userViewModel.cancelLoadSmsCode()
                userViewModel.cancelDoBindThirdPlatform()
                userViewModel.cancelDoThirdPlatformLogin()
                countDownTask.cancel()
                hintKbTwo()
                finish()
            }

            UIActBindPhoneNumber.instance.id_get_msg_code -> {
                // Detaches first so a second tap cannot start another request. The else branch
                // reattaches the listener when the phone field is empty.
                tvGetMsgCode.setOnClickListener(null)
                phoneNumber = edtPhone.text.toString()
                if (!TextUtils.isEmpty(phoneNumber)) {
                    edtPhone.isEnabled = false
                    tvGetMsgCode.text = getString(R.string.getting_sms_code)
                    getSmsCode()
                } else {
                    Toast.makeText(this, resources.getString(R.string.hint_input_phone), Toast.LENGTH_SHORT).show()
                    tvGetMsgCode.setOnClickListener(this)
                }

            }

            UIActBindPhoneNumber.instance.id_bind -> {
                if (checkInfo()) {
                    val bindingTip = resources.getString(R.string.binding_phone)
                    loading.show(bindingTip)
                    // Detached until bindPhone's observer or networkUnavailable reattaches it.
                    tvConfirm.setOnClickListener(null)
                    hintKbTwo()
                    bindPhone()
                }
            }

            UIActBindPhoneNumber.instance.id_recommender_tv -> {
            }
        }
    }

    /**
     * 绑定手机号
     */
    private fun bindPhone() {
        // Sends the values checkInfo stored, together with the sign-in fields and sessionId, and
        // turns each null into an empty string.
        val data = userViewModel.bindThirdPlatform(sessionId
                ?: "", phoneNumber
                ?: "", smsCode
                ?: "", platform
                ?: "", openId
                ?: "", nickname
                ?: "", avatar
                ?: "", gender
                ?: "", recommender
                ?: "", unionId ?: "", password ?: "", rePassword ?: "")
        data?.observe(this, Observer {
            if (it is BindPlatformModel) {
                // Both SUCCESS and NEED_BIND_SUCCESS count as a successful bind.
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS ||
                        it.header?.statusCode == BaseHttpRequest.RequestCode.NEED_BIND_SUCCESS) {
                    val bindSuccess = resources.getString(R.string.bind_phone_success)
                    Toast.makeText(this, bindSuccess, Toast.LENGTH_SHORT).show()
                    val intent = Intent()
                    intent.action = "com.brinerix.app.action.platform.login"
                    intent.putExtra("com.brinerix.app.action.login.openId", it.body?.openId)
                    intent.putExtra("com.brinerix.app.action.login.platform", it.body?.platForm ?: null)
                    intent.putExtra("com.brinerix.app.action.login.unionId", unionId)
                    // The openId and platform in the broadcast come from the response body; the
                    // unionId comes from the launching intent.
                    localBroadcastManager.sendBroadcast(intent)
                    finish()
                    loading.dismiss()
                    tvConfirm.setOnClickListener(this)

                } else {
                    // Falls back to the data_exception text when the server sends no status
                    // message.
                    val error = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                    loading.dismiss()
                    tvConfirm.setOnClickListener(this)
                }

            } else if (it is Exception) {
                //  如果是因为异常（服务器断开等）导致的请求失败，那就给用户提示
                val error = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                loading.dismiss()
                tvConfirm.setOnClickListener(this)
            } else {
                loading.dismiss()
                tvConfirm.setOnClickListener(this)
            }
        })
    }

    /**
     * Shared by getSmsCode, the back button and onDestroy. The property is initialized during
     * construction, so it exists before any of these can run.
     */
    private val countDownTask = CountDownTask()

    /**
     * Resets the UI for both flows at once: reattaches both buttons, unlocks the phone field,
     * restores the code button's label and dismisses the loading dialog.
     */
    override fun networkUnavailable() {
        tvConfirm.setOnClickListener(this)
        loading.dismiss()
        edtPhone.isEnabled = true
        tvGetMsgCode.setOnClickListener(this)
        tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    /**
     * Releases the SMS reader and stops the countdown even when the activity is destroyed without
     * the back button.
     */
    override fun onDestroy() {
        AutoVerifyCode.getInstance().release()
        countDownTask.cancel()
        super.onDestroy()
        hintKbTwo()
    }
}
