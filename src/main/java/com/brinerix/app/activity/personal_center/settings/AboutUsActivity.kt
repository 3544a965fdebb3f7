/*
 * Shows an about-us screen whose rows open other screens or start a phone call. setLayoutId finds
 * the rows and the phone-number text view and registers the activity as their click listener.
 * onClick then routes by view id: QR-code rows open LocalImageActivity with an imageName extra,
 * the online-contact row opens ChatActivity, and the contact-number row goes through a CALL_PHONE
 * permission check before showPhone. showPhone reads the number from tvTel each time, so whatever
 * that view shows is what gets dialed.
 */
package com.brinerix.app.activity.personal_center.settings

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.personal_center.ChatActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAboutUs

import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class AboutUsActivity: BaseActivity(), View.OnClickListener {
    private lateinit var layoutContactNumber: RelativeLayout
    private lateinit var layoutCompanyContactQr: LinearLayout
    private lateinit var layoutCompanyAnxin100Qr: LinearLayout
    private lateinit var layoutCompanyHunpaQr: LinearLayout
    private lateinit var layoutCompanyOnlineContact: LinearLayout
    /**
     * Holds the displayed phone number; showPhone uses its current text both in the confirmation
     * message and in the tel: URI.
     */
    private lateinit var tvTel: TextView

    override fun setLayoutId() {
        UIActAboutUs().setContentView(this)
        val actionBar: View = findViewById(UIActAboutUs.instance.id_action_bar)
        val tvTitle: TextView = actionBar.findViewById(UICommonViews.id_title_tv)
        tvTitle.text = getString(R.string.app_name)
        val btnBack: LinearLayout = actionBar.findViewById(UICommonViews.id_back)
        btnBack.setOnClickListener(this)

        layoutContactNumber = findViewById(UIActAboutUs.instance.id_contact_number)
        layoutCompanyContactQr = findViewById(UIActAboutUs.instance.id_company_contact_qr)
        layoutCompanyAnxin100Qr = findViewById(UIActAboutUs.instance.id_company_anxin_qr)
        layoutCompanyHunpaQr = findViewById(UIActAboutUs.instance.id_company_hunpa_qr)
        layoutCompanyOnlineContact = findViewById(UIActAboutUs.instance.id_company_online_contact)
        tvTel = findViewById(UIActAboutUs.instance.id_tel_number)

        // Each of these rows forwards to onClick, which tells them apart by view id.
        layoutContactNumber.setOnClickListener(this)
        layoutCompanyContactQr.setOnClickListener(this)
        layoutCompanyAnxin100Qr.setOnClickListener(this)
        layoutCompanyHunpaQr.setOnClickListener(this)
        layoutCompanyOnlineContact.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> finish()
            UIActAboutUs.instance.id_about_us -> {
                startActivity<AboutCompanyActivity>()
            }
            // The three QR rows differ only in the imageName extra passed to LocalImageActivity.
            UIActAboutUs.instance.id_company_contact_qr -> {
                startActivity(intentFor<LocalImageActivity>("imageName" to "contactQr"))
            }
            UIActAboutUs.instance.id_company_anxin_qr -> {
                startActivity(intentFor<LocalImageActivity>("imageName" to "axQr"))
            }
            UIActAboutUs.instance.id_company_hunpa_qr -> {
                startActivity(intentFor<LocalImageActivity>("imageName" to "hnpaQr"))
            }
            UIActAboutUs.instance.id_company_online_contact -> {
                startActivity<ChatActivity>()
            }
            UIActAboutUs.instance.id_contact_number -> {
                // CALL_PHONE is a runtime permission, so it is checked before the call dialog;
                // when it is already granted, the dialog shows at once.
                val permissions: Array<String> = arrayOf(Manifest.permission.CALL_PHONE)
                if (PermissionsUtil.hasPermission(this, permissions)) {
                    showPhone()
                } else {
                    // Asks for the permission. A grant reaches the same showPhone, while a denial
                    // only shows a short toast and places no call.
                    PermissionsUtil.requestPermission(this, object : PermissionListener{
                        override fun permissionGranted(permissions: Array<out String>) {
                            showPhone()
                        }

                        override fun permissionDenied(permissions: Array<out String>) {
                            val toast: Toast = Toast.makeText(this@AboutUsActivity, "权限被拒绝，无法使用该功能", Toast.LENGTH_SHORT)
                            toast.show()

                        }

                    }, permissions)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds a two-button confirmation dialog; nothing is dialed unless the positive button is
     * pressed.
     */
    private fun showPhone() {
        AlertDialog.Builder(this)
            .setMessage("${getString(R.string.call_tel)}${tvTel.text}")
            .setPositiveButton(getString(R.string.confirm_call),
                    object : DialogInterface.OnClickListener {//添加"Yes"按钮
                        override fun onClick(di: DialogInterface?, i: Int) {
                            di?.dismiss()
                            // For example, if tvTel shows 123 the URI becomes tel:123. ACTION_CALL
                            // starts the call directly rather than opening the dialer, which is
                            // why the permission is required.
                            val uri: Uri = Uri.parse("tel:${tvTel.text}")
                            val intent: Intent = Intent(Intent.ACTION_CALL, uri)
                            startActivity(intent)
                        }
                    })
            .setNegativeButton(getString(R.string.cancel),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // Cancel only closes the dialog.
                        di?.dismiss()
                    }
                })
            .show()
    }

    override fun initData() {

    }
}
