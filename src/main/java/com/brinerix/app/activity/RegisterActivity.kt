package com.brinerix.app.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActRegister
import com.brinerix.app.model.SmsCodeModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import notL.common.library.autoverifycode.AutoVerifyCode
import notL.common.library.autoverifycode.AutoVerifyCodeConfig
import notL.common.library.http.BaseHttpRequest
import notL.common.library.timer.CountDownTask
import notL.common.library.timer.CountDownTimers
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView

/**
 * First registration step. It collects the phone number and SMS code, then hands them and the
 * server session id to RegisterStepTwoActivity.
 */
class RegisterActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    // 手机号码
    private var edtPhone: EditText? = null
    // 验证码
    private var edtSmsCode: EditText? = null
    // 下一步
    private var tvNextStep: TextView? = null
    // 获取验证码
    private var tvGetMsgCode: TextView? = null
    private var userViewModel: UserViewModel? = null
    private var smsCode: String? = null
    private var phoneNumber: String? = null

    /**
     * Taken from a successful SMS code response. It stays null if no request succeeded, and is
     * forwarded to step two as is.
     */
    private var sessionId: String? = null

    private val countDownTask = CountDownTask()

    override fun setLayoutId() {
        UIActRegister().setContentView(this)
        val titleText: TextView = findViewById<View>(UIActRegister.instance.id_action_bar).findViewById(UICommonViews.id_title_tv)
        titleText.text = this.getString(R.string.register)
        findViewById<View>(UIActRegister.instance.id_action_bar).findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)

        edtPhone = findViewById(UIActRegister.instance.id_phone_number_edt)
        edtSmsCode = findViewById(UIActRegister.instance.id_sms_code_edt)

        tvNextStep = findViewById(UIActRegister.instance.id_next_step)
        tvGetMsgCode = findViewById(UIActRegister.instance.id_get_sms_code)

        tvNextStep?.setOnClickListener(this)
        tvGetMsgCode?.setOnClickListener(this)
    }

    override fun initData() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel?.setNetworkUnavailable(this)

        // Autofill is set for a 6 character code and for messages whose body starts with
        // R.string.tzhg. The result is written into edtSmsCode.
        val autoVerifyCodeConfig =
            AutoVerifyCodeConfig.Builder().codeLength(6).smsCodeType(273)
                .smsBodyStartWith(resources.getString(R.string.tzhg)).build()
        AutoVerifyCode.getInstance().with(this).config(autoVerifyCodeConfig).into(edtSmsCode).start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                // Release the autofill and cancel any pending code request before the screen
                // closes.
                AutoVerifyCode.getInstance().release()
                userViewModel?.cancelLoadSmsCode()
                hintKbTwo()
                finish()
            }
            UIActRegister.instance.id_get_sms_code -> {
                // Set click listener is null for disable the button to avoid repeat click.
                // Reset click listener when load request not return.
                tvGetMsgCode?.setOnClickListener(null)
                // Get phone num.
                phoneNumber = edtPhone?.text.toString()
                // Check phone num is not empty.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Disable edtPhone to prevent modifying the phone number.
                    edtPhone?.isEnabled = false
                    // Set tvGetMsgCode text for inform user the app is loading for sms code.
                    tvGetMsgCode?.text = getString(R.string.getting_sms_code)
                    // Send request for get sms code.
                    getSmsCode()
                } else {
                    val msg = resources.getString(R.string.hint_input_phone)
                    Toast.makeText(this@RegisterActivity, msg, Toast.LENGTH_SHORT).show()
                    // Reset click listener for when user input phone number, user can click button to get sms code.
                    tvGetMsgCode?.setOnClickListener(this)
                }
            }
            UIActRegister.instance.id_next_step -> {
                if (checkInfo()) {
                    // Stop the resend countdown so its callbacks no longer touch tvGetMsgCode once
                    // this screen finishes.
                    countDownTask.cancel()
                    // These keys must match what RegisterStepTwoActivity reads. sessionId is null
                    // if the code was typed without a successful request.
                    startActivity(
                        intentFor<RegisterStepTwoActivity>(
                            "com.brinerix.app.sms.code" to smsCode,
                            "com.brinerix.app.phone.number" to phoneNumber,
                            "sessionId" to sessionId
                        )
                    )
                    finish()
                }
            }
        }
    }

    // Get sms code.
    private fun getSmsCode() {
        // A null phone number is sent as an empty string. "USER_REGISTERED" is passed to the view
        // model unchanged.
        userViewModel?.getSmsCodeNew("USER_REGISTERED", phoneNumber ?: "", false)
            ?.observe(this, Observer {
                if (it is SmsCodeModel) {
                    // NEED_BIND_SUCCESS is handled the same as SUCCESS: both store the session id
                    // and start the countdown.
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS || it.header?.statusCode == BaseHttpRequest.RequestCode.NEED_BIND_SUCCESS) {
                        sessionId = it.header?.sessionId
                        // Resend is locked for 45 s with a tick every 1000 ms. With 44,999 ms
                        // left, integer division shows 44. edtPhone stays disabled after a
                        // success.
                        countDownTask.until(
                            tvGetMsgCode!!,
                            countDownTask.elapsedRealtime() + 45 * 1000,
                            1000L,
                            object : CountDownTimers.OnCountDownListener {
                                override fun onTick(view: View, millisUntilFinished: Long) {
                                    val leftSecond = (millisUntilFinished / 1000).toInt()
                                    tvGetMsgCode?.text =
                                        "$leftSecond${getString(R.string.re_get_sms_code_after)}"
                                    // Set click listener is null for disable the button to avoid repeat click.
                                    tvGetMsgCode?.setOnClickListener(null)
                                }

                                override fun onFinish(view: View) {
                                    tvGetMsgCode?.text = resources.getString(R.string.get_msg_code)
                                    // The button becomes clickable again only when the countdown
                                    // ends.
                                    tvGetMsgCode?.setOnClickListener(this@RegisterActivity)
                                }
                            })
                    } else {
                        // Set tvGetMsgCode text for inform user the app get sms code failure.
                        tvGetMsgCode?.text = resources.getString(R.string.get_msg_code)
                        // Enable edtPhone for allow user modify phone num.
                        edtPhone?.isEnabled = true
                        // The server's status message is shown when present; otherwise a generic
                        // data error is shown.
                        val msg = it.header?.statusMessage
                            ?: resources.getString(R.string.data_exception)
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                        // Reset click listener for when user input phone number, user can click button to get sms code.
                        tvGetMsgCode?.setOnClickListener(this)
                    }
                } else if (it is Exception) {
                    // Set tvGetMsgCode text for inform user the app get sms code failure.
                    tvGetMsgCode?.text = resources.getString(R.string.get_msg_code)
                    // Enable edtPhone for allow user modify phone num.
                    edtPhone?.isEnabled = true
                    // Reset click listener for when user input phone number, user can click button to get sms code.
                    tvGetMsgCode?.setOnClickListener(this)
                    val msg = resources.getString(R.string.disconnect_server)
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Checks run in this order: phone not empty, code not empty, phone exactly 11 characters. The
     * first failure shows a toast and returns false. Both fields are re-read here, so step two
     * gets the current text.
     */
    private fun checkInfo(): Boolean {
        // 获取验证码
        smsCode = edtSmsCode?.text.toString()
        // 获取手机号
        phoneNumber = edtPhone?.text.toString()
        // 手机号不能为空
        if (TextUtils.isEmpty(phoneNumber)) {
            val msg = resources.getString(R.string.hint_input_phone)
            Toast.makeText(this@RegisterActivity, msg, Toast.LENGTH_SHORT).show()
            return false
        }
        // 验证码不能为空
        if (TextUtils.isEmpty(smsCode)) {
            val msg = resources.getString(R.string.hint_input_msg_code)
            Toast.makeText(this@RegisterActivity, msg, Toast.LENGTH_SHORT).show()
            return false
        }
        // 验证手机号是否合法
        if (phoneNumber?.length != 11) {
            val msg = resources.getString(R.string.hint_input_phone_illegal)
            Toast.makeText(this@RegisterActivity, msg, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    override fun onDestroy() {
        AutoVerifyCode.getInstance().release()
        countDownTask.cancel()
        super.onDestroy()
        hintKbTwo()
    }

    /**
     * Makes the phone field and the get-code button usable again so the user can retry once the
     * network is back.
     */
    override fun networkUnavailable() {
        // Enable edtPhone for allow user modify phone num.
        edtPhone?.isEnabled = true
        // Reset click listener for when user input phone number, user can click button to get sms code.
        tvGetMsgCode?.setOnClickListener(this)
        tvGetMsgCode?.text = resources.getString(R.string.get_msg_code)
        val msg = resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(this@RegisterActivity, msg, Toast.LENGTH_SHORT).show()
    }
}
