/*
 * Runs the first step of password recovery. The user enters a phone number, asks for an SMS code,
 * then enters the code and moves on. setLayoutId binds the views and click handlers, and initData
 * gets the UserViewModel and starts auto-filling the code field from incoming SMS. A get-code
 * click locks the phone field and button, then calls getSmsCode; success stores sessionId and
 * starts a countdown, while a failure, an exception or networkUnavailable unlocks both again. A
 * next-step click checks the input with checkInfo and hands code, phone and sessionId to
 * ForgotPasswordStepTwoActivity.
 */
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
import com.brinerix.app.layout.activity.UIActForgotPassword
import com.brinerix.app.model.SmsCodeModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel

import notL.common.library.autoverifycode.AutoVerifyCode
import notL.common.library.autoverifycode.AutoVerifyCodeConfig
import notL.common.library.http.BaseHttpRequest
import notL.common.library.timer.CountDownTask
import notL.common.library.timer.CountDownTimers

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class ForgotPasswordActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    lateinit var edtPhone: EditText
    private lateinit var edtSmsCode: EditText
    lateinit var tvGetMsgCode: TextView
    private lateinit var tvConfirm: TextView

    /**
     * Taken from the header of a successful SMS code response and passed to step two; it stays
     * null if no code request succeeded.
     */
    var sessionId: String? = null
    /**
     * Set at click time and read by getSmsCode, which sends an empty string if it is still null.
     */
    private var phoneNumber: String? = null
    private var smsCode: String? = null

    private lateinit var userViewModel: UserViewModel

    /**
     * Started only after a successful code request; cancelled before moving to step two and in
     * onDestroy.
     */
    val countDownTask = CountDownTask()

    override fun setLayoutId() {
        UIActForgotPassword().setContentView(this)
        val actionBar = findViewById<View>(UIActForgotPassword.instance.id_action_bar)
        actionBar.findViewById<TextView>(UICommonViews.id_title_tv).text = getString(R.string.retrieve_password)
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        edtPhone = findViewById<EditText>(UIActForgotPassword.instance.id_username_edt)
        edtSmsCode = findViewById<EditText>(UIActForgotPassword.instance.id_sms_code_edt)
        tvConfirm = findViewById<TextView>(UIActForgotPassword.instance.id_next_step)
        tvGetMsgCode = findViewById<TextView>(UIActForgotPassword.instance.id_get_msg_code)

        tvConfirm.setOnClickListener(this)
        tvGetMsgCode.setOnClickListener(this)
    }

    override fun initData() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel.setNetworkUnavailable(this)
        // Auto-fill is set up with a code length of 6, the given type value and the given body
        // prefix, and writes into edtSmsCode.
        val config = AutoVerifyCodeConfig.Builder()
                .codeLength(6)
                .smsCodeType(273)
                .smsBodyStartWith("【示例公司】")
                .build()
        AutoVerifyCode.getInstance()
                .with(this)
                .config(config)
                .into(edtSmsCode).start()
    }

    private fun getSmsCode(){
        // The observer acts only on an SmsCodeModel or an Exception; any other value leaves the
        // button text and listener as the click handler set them.
        userViewModel.getSmsCode("FINDPASSWORD", phoneNumber ?: "", false)?.observe(this, Observer<Any> {
           when(it){
               is SmsCodeModel -> {
                   if(it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                       sessionId = it.header?.sessionId
                       // 45 s countdown before another code can be requested
                       countDownTask.until(tvGetMsgCode, countDownTask.elapsedRealtime() + 45 * 1000, 1000L,
                               object : CountDownTimers.OnCountDownListener {
                           override fun onTick(view: View, millis: Long) {
                               tvGetMsgCode.text = "${(millis / 1000).toInt()}" + getString(R.string.re_get_sms_code_after)
                               // Clearing the listener on each tick keeps the button inert for the
                               // whole countdown.
                               tvGetMsgCode.setOnClickListener(null)
                           }

                           override fun onFinish(view: View) {
                               tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
                               // Qualified this is needed because a plain this here would be the
                               // countdown listener object, not the activity.
                               tvGetMsgCode.setOnClickListener(this@ForgotPasswordActivity)
                           }
                       })
                   }else{
                       // A non-success status unlocks the phone field and button so the user can
                       // retry, and shows the server message or a fallback text.
                       tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
                       edtPhone.isEnabled = true
                       val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                       tvGetMsgCode.setOnClickListener(this)
                       Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                   }
               }
               is Exception -> {
                   tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
                   edtPhone.isEnabled = true
                   tvGetMsgCode.setOnClickListener(this)
                   Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
               }
           }
        })
    }

    /**
     * Checks run in order: empty phone, then empty code, then a phone length other than 11. The
     * first failure shows a toast and returns false, so "1380000" with a code filled in fails on
     * length. Both fields are stored for the step-two extras.
     */
    private fun checkInfo() : Boolean{
        smsCode = edtSmsCode.text.toString()
        phoneNumber = edtPhone.text.toString()
        var msg: String
        if(TextUtils.isEmpty(phoneNumber)){
            msg = resources.getString(R.string.hint_input_phone)
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
            return false
        }
        if(TextUtils.isEmpty(smsCode)){
            msg = resources.getString(R.string.hint_input_msg_code)
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
            return false
        }
        if(phoneNumber?.length != 11){
            msg = resources.getString(R.string.hint_input_phone_illegal)
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        when(v?.id){
            UICommonViews.id_back -> {
                AutoVerifyCode.getInstance().release()
                userViewModel.cancelLoadSmsCode()
                hintKbTwo()
                finish()
            }
            UIActForgotPassword.instance.id_get_msg_code -> {
                // The listener is removed before the request so repeated taps cannot start a
                // second one; it is restored by the empty-phone branch or by the response
                // callbacks.
                tvGetMsgCode.setOnClickListener(null)
                phoneNumber = edtPhone.text.toString()
                if(!TextUtils.isEmpty(phoneNumber)){
                    edtPhone.isEnabled = false
                    tvGetMsgCode.text = getString(R.string.getting_sms_code)
                    getSmsCode()
                }else{
                    Toast.makeText(this,resources.getString(R.string.hint_input_phone),Toast.LENGTH_SHORT).show()
                    tvGetMsgCode.setOnClickListener(this)
                }
            }
            UIActForgotPassword.instance.id_next_step -> {
                if(checkInfo()){
                    // Stops the countdown so its callbacks no longer touch the button once this
                    // screen finishes.
                    countDownTask.cancel()
                    startActivity<ForgotPasswordStepTwoActivity>("com.brinerix.app.sms.code" to smsCode,
                            "com.brinerix.app.phone.number" to phoneNumber,
                            "sessionId" to sessionId)
                    finish()
                }
            }
        }
    }

    /**
     * Registered in initData; resets the same state as a failed request so the user can try again.
     */
    override fun networkUnavailable() {
        edtPhone.isEnabled = true
        tvGetMsgCode.setOnClickListener(this)
        tvGetMsgCode.text = resources.getString(R.string.get_msg_code)
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Auto-fill and the countdown are stopped before super.onDestroy so neither keeps working
        // on this activity's views.
        AutoVerifyCode.getInstance().release()
        countDownTask.cancel()
        super.onDestroy()
        hintKbTwo()
    }
}
