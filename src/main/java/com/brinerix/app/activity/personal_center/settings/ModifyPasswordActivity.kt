/*
 * Lets the user either set a first password or change an existing one. initData uses views found
 * in setLayoutId, so it must run after it. It checks whether the cached user already has a
 * password, sets flag to match and hides the old-password row when there is none. A confirm click
 * runs checkInput, which copies the three fields into the nullable password fields and validates
 * them. Only then does modifyPassword send them with flag through UserViewModel, observing the
 * result to toast the outcome and dismiss the loading dialog that networkUnavailable also closes.
 */
package com.brinerix.app.activity.personal_center.settings

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActModifyPassword
import com.brinerix.app.model.UserModifyPasswordModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.setContentView

class ModifyPasswordActivity : BaseActivity(),
        View.OnClickListener,
        BaseViewModel.NetworkUnavailable
{
    private lateinit var userViewModel : UserViewModel
    private lateinit var loading: LoadingDialog
    private lateinit var edtOldPassword: XEditText
    private lateinit var edtNewPassword: XEditText
    private lateinit var edtRePassword: XEditText
    private var oldPassword: String? = null
    private var newPassword: String? = null
    private var rePassword: String? = null
    private lateinit var tvConfirm: TextView
    private lateinit var tvTitle: TextView
    private lateinit var layoutOldPassword: LinearLayout
    // "1" when the user already has a password, "0" when setting one for the first time
    private var flag = "1"

    override fun setLayoutId() {
        UIActModifyPassword().setContentView(this)
        val actionBar = findViewById<View>(UIActModifyPassword.instance.id_action_bar)
        tvTitle = actionBar.findViewById(UICommonViews.id_title_tv)
        val btBack = actionBar.findViewById<LinearLayout>(UICommonViews.id_back)
        btBack.setOnClickListener(this)

        tvConfirm = findViewById(UIActModifyPassword.instance.id_confirm)

        edtNewPassword = findViewById(UIActModifyPassword.instance.id_passwd_edt)
        edtRePassword = findViewById(UIActModifyPassword.instance.id_repasswd_edt)
        edtOldPassword = findViewById(UIActModifyPassword.instance.id_old_passwd_edt)

        layoutOldPassword = findViewById(UIActModifyPassword.instance.id_old_passwd_layout)
        tvConfirm.setOnClickListener(this)

        loading = LoadingDialog(this)
    }

    override fun initData() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel.setNetworkUnavailable(this)

        // A null or empty fPassword means first-time setup, and flag "0" also makes checkInput
        // skip the old-password rule.
        if (TextUtils.isEmpty(BaseData.user.fPassword)) {
            layoutOldPassword.visibility = View.GONE
            flag = "0"
            tvTitle.text = "新密码设置"
        } else {
            layoutOldPassword.visibility = View.VISIBLE
            flag = "1"
            tvTitle.text = "密码修改"
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }

            UIActModifyPassword.instance.id_confirm -> {
                if (checkInput()) {
                    hintKbTwo()
                    modifyPassword()
                }
            }
        }
    }

    // Rules run in order and only the first failure is toasted. For example, new "abc12" and
    // repeat "abc12" stop at the length rule before the match is checked.
    private fun checkInput() : Boolean {
        oldPassword = edtOldPassword.text.toString()
        newPassword = edtNewPassword.text.toString()
        rePassword = edtRePassword.text.toString()
        if (flag == "1" && TextUtils.isEmpty(oldPassword)) {
            Toast.makeText(this, getString(R.string.hint_input_old_password), Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, getString(R.string.hint_input_new_password), Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(rePassword)) {
            Toast.makeText(this, getString(R.string.hint_input_repassword), Toast.LENGTH_SHORT).show()
            return false
        } else if ((newPassword?.length ?: 0) < 6) {
            Toast.makeText(this, getString(R.string.hint_input_password_length_short), Toast.LENGTH_SHORT).show()
            return false
        } else if (!newPassword.equals(rePassword)) {
            Toast.makeText(this, getString(R.string.password_confrim_difference), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    // Relies on checkInput having just filled the three fields; any null is sent as "". With flag
    // "0" the old password is whatever the hidden field holds.
    private fun modifyPassword() {
        loading.show("数据提交中，请稍后")
        userViewModel.modifyPassword(
                newPassword ?: "",
                rePassword ?: "",
                oldPassword ?: "",
                flag
        )?.observe(this, Observer {
            when(it) {
                is UserModifyPasswordModel -> {
                    // A header with any other status, or a missing header, falls to the else
                    // branch.
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show()
                        val user = BaseData.user
                        // Any non-empty value makes the next initData treat the user as already
                        // having a password. The copy is then written back through the
                        // BaseData.user setter.
                        user.fPassword = "modifySuccess"
                        BaseData.user = user
                        finish()
                    } else {
                        // The server's own message is preferred, and the generic resource string
                        // is used only when it is missing.
                        val msg = it.header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                    }
                }

                is Exception -> {
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
            // Runs for every emitted value, including one that matches neither branch, so the
            // dialog never stays open after a response.
            loading.dismiss()
        })
    }

    // Callback registered in initData, so the view model can close the dialog and report that
    // there is no connection.
    override fun networkUnavailable() {
        loading.dismiss()
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the keyboard on every teardown path, not only the back button.
        hintKbTwo()
    }
}
