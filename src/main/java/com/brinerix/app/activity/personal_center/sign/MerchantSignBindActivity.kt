/*
 * Binds merchant signing by collecting an ID card number and an SMS code, requesting the code and
 * then submitting both. setLayoutId finds the views and wires clicks to onClick. initData gets the
 * two view models and starts auto-filling incoming SMS codes into the code field. The get-code
 * button's click listener is removed while a request or countdown is running and put back when it
 * ends. This keeps a second request from starting. IdCardNumber and smsCode hold the last values
 * read from the fields for the network calls.
 */
package com.brinerix.app.activity.personal_center.sign

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActSignBind
import com.brinerix.app.model.CheckSignModel
import com.brinerix.app.model.SmsCodeModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.sign.MerSignViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.autoverifycode.AutoVerifyCode
import notL.common.library.autoverifycode.AutoVerifyCodeConfig
import notL.common.library.http.BaseHttpRequest
import notL.common.library.timer.CountDownTask
import notL.common.library.timer.CountDownTimers

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

/**
 * Handles clicks for back, get-code and submit, and receives networkUnavailable so the user view
 * model can report lost connectivity.
 */
class MerchantSignBindActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    private lateinit var merSignViewModel: MerSignViewModel
    private var userViewModel: UserViewModel? = null
    /**
     * Set both when a code is requested and when the form is submitted, so the submit request uses
     * the field's current text.
     */
    private var IdCardNumber: String? = null
    private var smsCode : String? = null
    private var edtIdCard : EditText? = null
    /**
     * Taken from the header of a successful SMS-code response.
     */
    private var sessionId: String? = null
    private lateinit var loading : LoadingDialog
    private var edtSmsCode : EditText? = null
    private var tvNextStep: TextView? = null
    private var tvGetMsgCode: TextView? = null

    //倒计时
    private val countDownTask = CountDownTask()

    override fun setLayoutId() {
        UIActSignBind().setContentView(this)
        val actionbar = find<View>(UIActSignBind.instance.id_action_bar)
        actionbar.findViewById<TextView>(UICommonViews.id_title_tv).text = "绑定签约"
        // The back control in the action bar goes through onClick like the other buttons.
        actionbar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this@MerchantSignBindActivity)
        edtIdCard = find<EditText>(UIActSignBind.instance.id_idcard_number_edt)
        edtSmsCode = find<EditText>(UIActSignBind.instance.id_sms_code_edt)
        tvNextStep = find<TextView>(UIActSignBind.instance.id_submit_action)
        tvGetMsgCode = find<TextView>(UIActSignBind.instance.id_get_sms_code)
        loading = LoadingDialog(this)
        tvNextStep?.setOnClickListener(this)
        tvGetMsgCode?.setOnClickListener(this)
    }

    override fun initData() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        merSignViewModel = ViewModelProviders.of(this).get(MerSignViewModel::class.java)
        userViewModel?.setNetworkUnavailable(this)
        userViewModel?.setNetworkUnavailable(this)
        // Only six-character codes from messages whose body starts with the tzhg string are taken,
        // and they are written into edtSmsCode.
        val config = AutoVerifyCodeConfig.Builder()
                .codeLength(6)
                .smsCodeType(273)
                .smsBodyStartWith(resources.getString(R.string.tzhg))
                .build()
        AutoVerifyCode.getInstance()
                .with(this)
                .config(config)
                .into(edtSmsCode)
                .start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                // Stops SMS auto-fill and cancels any pending code request before the screen
                // closes.
                AutoVerifyCode.getInstance()
                        .release()
                userViewModel?.cancelLoadSmsCode()
                hintKbTwo()
                finish()
            }
            UIActSignBind.instance.id_get_sms_code -> {
                //设置获取按钮不能点击
                tvGetMsgCode?.setOnClickListener(null)
                IdCardNumber = edtIdCard?.text.toString()
                if (!TextUtils.isEmpty(IdCardNumber)) {
                    // The ID field is locked so the number sent for the code stays the one shown.
                    edtIdCard?.isEnabled = false
                    tvGetMsgCode?.text = getString(R.string.getting_sms_code)
                    getSmsCode()
                } else {
                    Toast.makeText(this@MerchantSignBindActivity, "请输入身份证号", Toast.LENGTH_SHORT).show()
                    tvGetMsgCode?.setOnClickListener(this)
                }
            }
            // 校验数据
            UIActSignBind.instance.id_submit_action -> {
                // Submits only when checkInfo finds both fields filled in.
                if (checkInfo()) {
                    getMerchantSignBindIDCard()
                }
            }
        }
    }

    /**
     * 商户绑定签约
     */
    private fun getMerchantSignBindIDCard() {
        loading.show()
        // The observer gets either a CheckSignModel or an exception. Null fields are sent as empty
        // strings. The dialog closes after any emission, including a type that neither branch
        // matches.
        merSignViewModel.getMerchantSignBindIDCard(IdCardNumber ?: "", smsCode ?: "")?.observe(this, Observer<Any> {
            when (it) {
                is CheckSignModel -> {
                    // A success shows the server message, or nothing if it is missing. A failure
                    // falls back to data_exception.
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        Toast.makeText(this, it.header?.statusMessage ?: "", Toast.LENGTH_SHORT).show()
                    }else{
                        Toast.makeText(this, it.header?.statusMessage
                                ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                    }
                }
                is java.lang.Exception -> {
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
            loading.dismiss()
        })
    }

    /*
     *  获取验证码
     */
    private fun getSmsCode() {
        userViewModel?.getBindSmsCheck(IdCardNumber ?: "")?.observe(this, Observer<Any> {
            when (it) {
                is SmsCodeModel -> {
                    // Both SUCCESS and NEED_BIND_SUCCESS count as a sent code and start the
                    // countdown.
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS || it.header?.statusCode == BaseHttpRequest.RequestCode.NEED_BIND_SUCCESS) {
                        sessionId = it.header?.sessionId
                        // The deadline is now plus 45000 ms, ticking every 1000 ms. At 44500 ms
                        // left, integer division shows 44 before the resend text.
                        countDownTask.until(tvGetMsgCode!!, countDownTask.elapsedRealtime() + 45000, 1000, object : CountDownTimers.OnCountDownListener {
                            //在计时的过程中,在这里更新UI
                            override fun onTick(view: View, millisUntilFinished: Long) {
                                tvGetMsgCode?.text = "${millisUntilFinished / 1000}${getString(R.string.re_get_sms_code_after)}"
                                tvGetMsgCode?.setOnClickListener(null)
                            }

                            //计时完毕的时侯会调用,在这里更新UI
                            override fun onFinish(view: View) {
                                tvGetMsgCode?.text = resources.getString(R.string.get_msg_code)
                                // This needs the qualified this, because a plain this here is the
                                // countdown listener.
                                tvGetMsgCode?.setOnClickListener(this@MerchantSignBindActivity)
                            }
                        })
                    } else {
                        // On failure the button text, the ID field and the listener go back to how
                        // they were before the tap, so the user can correct the number and retry.
                        tvGetMsgCode?.text = resources.getString(R.string.get_msg_code)
                        edtIdCard?.isEnabled = true
                        Toast.makeText(this@MerchantSignBindActivity, it.header?.statusMessage
                                ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                        // Inside this lambda, this refers to the activity, which is the listener
                        // onClick expects.
                        tvGetMsgCode?.setOnClickListener(this)
                    }
                }
                is java.lang.Exception -> {
                    tvGetMsgCode?.text = resources.getString(R.string.get_msg_code)
                    edtIdCard?.isEnabled = true
                    tvGetMsgCode?.setOnClickListener(this)
                    Toast.makeText(this@MerchantSignBindActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 数据校验
     */
    private fun checkInfo():Boolean {
        // Both fields are read again here, so edits made after requesting the code are what get
        // submitted.
        smsCode = edtSmsCode?.text.toString()
        IdCardNumber = edtIdCard?.text.toString()
        // The ID check comes first, so only one toast shows when both fields are empty.
        if (TextUtils.isEmpty(IdCardNumber)){
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show()
            return false
        }else if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(this, resources.getString(R.string.hint_input_msg_code), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    override fun onDestroy() {
        AutoVerifyCode.getInstance()
                .release()
        // Cancelling the countdown stops ticks from touching the button after the screen is gone.
        countDownTask.cancel()
        super.onDestroy()
        hintKbTwo()
    }

    override fun networkUnavailable() {
        // Restores what the get-code tap disabled, so a request that never reached the server can
        // be tried again.
        edtIdCard?.isEnabled = true
        tvGetMsgCode?.setOnClickListener(this@MerchantSignBindActivity)
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }
}
