/*
 * Shows an account-and-security screen with one entry that opens ModifyPasswordActivity. The
 * entry's label is set in onResume rather than in setLayoutId. That way it is recomputed each time
 * the screen returns to the foreground, for instance after coming back from
 * ModifyPasswordActivity.
 */
package com.brinerix.app.activity.personal_center.settings

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAccountSecurity

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class AccountSecurityActivity: BaseActivity(), View.OnClickListener {
    private lateinit var tvModifyPassword: TextView
    override fun setLayoutId() {
        UIActAccountSecurity().setContentView(this)
        val actionBar: View = findViewById(UIActAccountSecurity.instance.id_action_bar)
        val tvTitle: TextView = actionBar.findViewById(UICommonViews.id_title_tv)
        tvTitle.text = getString(R.string.account_and_security)
        val btnBack: LinearLayout = actionBar.findViewById(UICommonViews.id_back)
        btnBack.setOnClickListener(this)

        tvModifyPassword = findViewById(UIActAccountSecurity.instance.id_modify_password)

        tvModifyPassword.setOnClickListener(this)

    }

    override fun onResume() {
        super.onResume()
        // TextUtils.isEmpty is true for both null and an empty string. A stored password gives the
        // change-password label; otherwise the entry shows the set-new-password label.
        if (!TextUtils.isEmpty(BaseData.user.fPassword)) {
            tvModifyPassword.text = "密码修改"
        } else {
            tvModifyPassword.text = "新密码设置"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> finish()
            UIActAccountSecurity.instance.id_modify_password -> {
                startActivity<ModifyPasswordActivity>()
            }
            else -> {
            }
        }
    }

    override fun initData() {

    }
}
