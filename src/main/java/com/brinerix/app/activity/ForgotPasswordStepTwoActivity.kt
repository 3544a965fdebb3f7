/*
 * Runs the second step of a password reset: it reads the new password twice, validates it, and
 * sends it to UserViewModel together with the phone number, SMS code and session id passed in by
 * the previous screen. setLayoutId binds the views, and initData then creates the view model and
 * reads the intent extras, so initData depends on those views already being bound. While a request
 * is in flight, the confirm listener is removed and the loading spinner is shown. The result
 * observer or networkUnavailable restores the listener and hides the spinner; on success the
 * screen moves on to ModifySuccessActivity.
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
import com.brinerix.app.layout.activity.UIActForgotPasswordStepTwo
import com.brinerix.app.model.ResetPasswordModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView

class ForgotPasswordStepTwoActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private lateinit var edtPassword: EditText

    private lateinit var edtRePassword: EditText

    private lateinit var tvConfirm: TextView

    private var password: String? = null

    private var repassword: String? = null

    private lateinit var userViewModel: UserViewModel

    /**
     * These default to empty strings, so a missing extra is sent as "" rather than null.
     */
    private var phoneNumber: String = ""
    private var smsCode: String = ""
    private var sessionId: String = ""

    private lateinit var loadingView: AVLoadingIndicatorView

    override fun setLayoutId() {
        UIActForgotPasswordStepTwo().setContentView(this)
        val actionBar = find<View>(UIActForgotPasswordStepTwo.instance.id_action_bar)
        actionBar.find<TextView>(UICommonViews.id_title_tv).text =
                getString(R.string.retrieve_password)
        actionBar.find<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        edtPassword = find(UIActForgotPasswordStepTwo.instance.id_passwd_edt)
        edtRePassword = find(UIActForgotPasswordStepTwo.instance.id_repasswd_edt)
        tvConfirm = find(UIActForgotPasswordStepTwo.instance.id_confirm)
        loadingView = find(UIActForgotPasswordStepTwo.instance.id_loading)
        tvConfirm.setOnClickListener(this)
    }

    override fun initData() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel.setNetworkUnavailable(this)

        // Two of the three extras use package-qualified keys, but the session id uses the bare key
        // "sessionId".
        if (intent != null) {
            phoneNumber = intent?.getStringExtra("com.brinerix.app.phone.number") ?: ""
            smsCode = intent?.getStringExtra("com.brinerix.app.sms.code") ?: ""
            sessionId = intent?.getStringExtra("sessionId") ?: ""
        }

        loadingView.hide()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }
            UIActForgotPasswordStepTwo.instance.id_confirm -> {
                if (checkInput()) {
                    hintKbTwo()
                    // Block repeated taps until the request finishes
                    tvConfirm.setOnClickListener(null)
                    loadingView.show()
                    resetPassword()
                }
            }
        }
    }

    private fun checkInput(): Boolean {
        password = edtPassword.text.toString()
        repassword = edtRePassword.text.toString()

        // The checks run in order and stop at the first failure, showing one toast each time:
        // empty password, empty repeat, then length, then match.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.hint_input_password), Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(repassword)) {
            Toast.makeText(this, getString(R.string.hint_input_repassword), Toast.LENGTH_SHORT).show()
            return false
        }

        // Elvis binds tighter than "<", so this compares (length or 0) with 6: "abc12" (5
        // characters) is rejected, while "abc123" passes.
        if (password?.length ?: 0 < 6) {
            Toast.makeText(this, getString(R.string.hint_input_password_length_short), Toast.LENGTH_SHORT).show()
            return false
        }

        // ignoreCase is false, so the comparison is case-sensitive: "Abc123" against "abc123" is
        // rejected.
        if (!password.equals(repassword, false)) {
            Toast.makeText(this, getString(R.string.password_confrim_difference), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun resetPassword() {
        // The validated fields are never null here, so the "" fallbacks only satisfy the nullable
        // types.
        val ret = userViewModel.resetPassword(sessionId, phoneNumber, smsCode, password?:"", repassword?:"")
        ret?.observe(this, Observer {
            if (it is ResetPasswordModel) {
                // Only a SUCCESS status code moves on; the phone number and new password are
                // forwarded to the success screen under package-qualified keys.
                when (it.header?.statusCode) {
                    BaseHttpRequest.RequestCode.SUCCESS -> {
                        startActivity(intentFor<ModifySuccessActivity>("com.brinerix.app.phone.number" to phoneNumber, "com.brinerix.app.password" to password))
                        finish()
                    }
                    else -> {

                        // The server's status message is shown when present, otherwise a generic
                        // data error.
                        Toast.makeText(this, it.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (it is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }
            // This runs for every emission, whether success, failure or exception, so the confirm
            // button becomes tappable again whatever the outcome.
            tvConfirm.setOnClickListener(this)
            loadingView.hide()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending reset request so it does not outlive the screen.
        userViewModel.cancelDoResetPassword()
        hintKbTwo()
    }

    /**
     * This path can end a request without the observer emitting, so the button and spinner must be
     * restored here as well.
     */
    override fun networkUnavailable() {
        tvConfirm.setOnClickListener(this)
        loadingView.hide()
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }
}
