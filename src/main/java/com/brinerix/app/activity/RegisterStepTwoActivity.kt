/*
 * Collects and checks a password and its confirmation, then registers using the phone number, SMS
 * code and session id passed in from the previous screen. Registration goes through UserViewModel,
 * whose LiveData result is watched here. The confirm button's click listener is removed while a
 * request is pending and the loading indicator is shown. Both are restored when a result arrives
 * or when the view model reports no network. On success it opens the completion screen with the
 * phone number and password and closes itself.
 */
package com.brinerix.app.activity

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

import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.AgreementActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActRegisterStepTwo
import com.brinerix.app.model.RegisterModel
import com.brinerix.app.util.StyledClickableSpan
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView

class RegisterStepTwoActivity : BaseActivity(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable {

    private var userViewModel: UserViewModel? = null
    private var edtPassword: EditText?  =null
    private var edtRePassword: EditText? = null
    private var tvConfirm: TextView? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var password: String? = null
    private var repassword: String? = null
    /**
     * Starts true and is then kept in step with the checkbox by its change listener, so checkInput
     * reads this flag rather than the view.
     */
    private var isAgree = true
    private lateinit var cbIsAgree: CheckBox
    private lateinit var tvAgreement: TextView

    /**
     * These three values come from the launching intent in initData and fall back to empty strings
     * when an extra is missing.
     */
    private var phoneNumber = ""
    private var smsCode = ""
    private var sessionId = ""

    /**
     * Builds the layout and looks up every view; the lateinit fields cbIsAgree and tvAgreement are
     * assigned here and must be set before setSpannedText or checkInput use them.
     */
    override fun setLayoutId() {
        UIActRegisterStepTwo().setContentView(this)
        val actionBar = findViewById<View>(UIActRegisterStepTwo.instance.id_action_bar)
        actionBar.findViewById<TextView>(UICommonViews.id_title_tv).let {
            it.text = getString(R.string.register)
        }
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).let {
            it.setOnClickListener(this)
        }

        edtPassword = findViewById(UIActRegisterStepTwo.instance.id_passwd_edt)
        edtRePassword = findViewById(UIActRegisterStepTwo.instance.id_repasswd_edt)
        tvConfirm = findViewById(UIActRegisterStepTwo.instance.id_confirm)
        loadingView = findViewById(UIActRegisterStepTwo.instance.id_loading)

        cbIsAgree = findViewById(UIActRegisterStepTwo.instance.id_is_agree)
        tvAgreement = findViewById(UIActRegisterStepTwo.instance.id_agreement_tv)

        tvConfirm?.setOnClickListener(this)
        cbIsAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            isAgree = isChecked
        }

        // 添加span 设置协议点击
        setSpannedText()
    }

    private fun setSpannedText() {
        // The string has 12 characters: 2 for the leading "agree" word, then the bracketed
        // 10-character title, so the span from 2 to 12 links only the title.
        val spanStringTwo = SpannableString("同意《示例平台服务协议》")
        val spanClickTwo = StyledClickableSpan().apply {
            onClick = object : StyledClickableSpan.OnClick {
                override fun onClick() {
                    startActivity(
                        intentFor<AgreementActivity>(
                            "com.brinerix.app.key.agreement" to "https://www.agreements.example/document/agreement/service-protocol.html"
                        )
                    )
                }
            }
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text later inserted at either
        // end, such as the privacy title appended below.
        spanStringTwo.setSpan(spanClickTwo, 2, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This 10-character string is linked over its whole length, from 0 to 10.
        val spanStringOne = SpannableString("《示例平台隐私协议》")
        val spanClickOne = StyledClickableSpan().apply {
            onClick = object : StyledClickableSpan.OnClick {
                override fun onClick() {
                    startActivity(
                        intentFor<AgreementActivity>(
                            "com.brinerix.app.key.agreement" to "https://www.agreements.example/document/agreement/privacy-policy.html"
                        )
                    )
                }
            }
        }
        // Each span opens AgreementActivity with its own document address under the same extra
        // key.
        spanStringOne.setSpan(spanClickOne, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvAgreement.text = spanStringTwo
        // Appending keeps the spans of both strings, so the agreement line carries two separately
        // clickable titles.
        tvAgreement.append(spanStringOne)
        // Without LinkMovementMethod the TextView would not send touches to the clickable spans
        // and neither title would respond.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() {
        // The view model is scoped to this activity, so the same instance is returned after a
        // configuration change.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel?.setNetworkUnavailable(this)

        intent?.let {
            phoneNumber = it.getStringExtra("com.brinerix.app.phone.number") ?: ""
            smsCode = it.getStringExtra("com.brinerix.app.sms.code") ?: ""
            sessionId = it.getStringExtra("sessionId") ?: ""
        }
        loadingView?.hide()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                // Cancels any registration still in progress before leaving.
                userViewModel?.cancelDoRegister()
                hintKbTwo()
                finish()
            }
            UIActRegisterStepTwo.instance.id_confirm -> {
                if (this.checkInput()) {
                    hintKbTwo()
                    // Detaching the listener blocks repeat submissions until register's observer
                    // or networkUnavailable attaches it again.
                    tvConfirm?.setOnClickListener(null)
                    loadingView?.show()
                    this.register()
                }
            }
        }
    }

    /**
     * Runs the checks in a fixed order and shows a toast for the first one that fails only. The
     * order is agreement, empty password, empty confirmation, length, then match. For example
     * "abc12" stops at the length check (5 < 6). "abc123" against "abc124" passes length but fails
     * the match.
     */
    private fun checkInput(): Boolean {
        password = edtPassword?.text.toString()
        repassword = edtRePassword?.text.toString()

        // 是否同意协议
        if (!isAgree) {
            val string = resources.getString(R.string.need_agree_protocol2)
            val toast = Toast.makeText(this@RegisterStepTwoActivity, string, Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(password)) {
            val string = getString(R.string.hint_input_password)
            val toast = Toast.makeText(this@RegisterStepTwoActivity, string, Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(repassword)) {
            val string = getString(R.string.hint_input_repassword)
            val toast = Toast.makeText(this@RegisterStepTwoActivity, string, Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        // The elvis binds tighter than the comparison, so this reads as (length or 0) < 6, and a
        // null password counts as length 0.
        if (password?.length?:0 < 6) {
            val string = getString(R.string.hint_input_password_length_short)
            val toast = Toast.makeText(this@RegisterStepTwoActivity, string, Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        // An exact, case-sensitive comparison of the two entries.
        if (!password.equals(repassword)) {
            val string = getString(R.string.password_confrim_difference)
            val toast = Toast.makeText(this@RegisterStepTwoActivity, string, Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        return true
    }

    private fun register() {
        userViewModel?.run {
            // Null passwords are sent as empty strings, though checkInput has already rejected
            // empty input before this runs.
            val liveData = this.register(sessionId, phoneNumber, smsCode, password?:"", repassword?:"")
            // The observer is bound to this activity's lifecycle. It may receive either a
            // RegisterModel or an Exception, so each is tried with a safe cast.
            liveData?.observe(
                this@RegisterStepTwoActivity,
                Observer {
                    (it as? RegisterModel)?.let { model ->
                        if (model.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // On a success status the phone number and password are handed to
                            // RegisterCompleteActivity, and this screen is finished.
                            startActivity(
                                intentFor<RegisterCompleteActivity>(
                                    "com.brinerix.app.phone.number" to phoneNumber,
                                    "com.brinerix.app.password" to password
                                )
                            )
                            finish()
                        } else {
                            // Uses the server's status message when present, otherwise a generic
                            // data-error string.
                            val statusMessage = model.header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                            val toast = Toast.makeText(
                                this@RegisterStepTwoActivity,
                                statusMessage, Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }
                    }
                    (it as? Exception)?.let { e ->
                        val string = resources.getString(R.string.disconnect_server)
                        val toast =
                            Toast.makeText(this@RegisterStepTwoActivity, string, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    // Runs for every delivered result, success or failure, so the button is
                    // re-enabled and the indicator hidden in all cases.
                    tvConfirm?.setOnClickListener(this@RegisterStepTwoActivity)
                    loadingView?.hide()
                }
            )
        }
    }

    /**
     * Called by the view model when there is no network, so it undoes what onClick did before
     * sending: it reattaches the listener and hides the indicator.
     */
    override fun networkUnavailable() {
        tvConfirm?.setOnClickListener(this)
        loadingView?.hide()
        val string = resources.getString(R.string.netword_is_not_connectted)
        val toast = Toast.makeText(this, string, Toast.LENGTH_SHORT)
        toast.show()
    }
}
