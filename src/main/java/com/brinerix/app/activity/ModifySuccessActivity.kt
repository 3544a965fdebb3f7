/*
 * Shows a confirmation screen after a modification succeeds and passes the phone number and
 * password on to a login step. initData copies both values from the launching intent and stores a
 * local broadcast manager. Pressing confirm then sends them in an in-app broadcast with the login
 * action and closes the screen. initData must run before any click, because the broadcast goes
 * through the manager it stores.
 */
package com.brinerix.app.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActModifyComplete
import org.jetbrains.anko.setContentView

class ModifySuccessActivity : BaseActivity(), View.OnClickListener {

    private var phoneNumber = ""
    private var password = ""

    private var localBroadcastManager: LocalBroadcastManager? = null

    override fun setLayoutId() {
        UIActModifyComplete().setContentView(this)
        val titleText: TextView = findViewById<View>(UIActModifyComplete.instance.id_action_bar).findViewById(
            UICommonViews.id_title_tv
        )
        titleText.text = this.getString(R.string.modify_success)
        val back: LinearLayout = findViewById<View>(UIActModifyComplete.instance.id_action_bar).findViewById(
            UICommonViews.id_back
        )
        // The back control is hidden but still takes up its space in the action bar, so confirm is
        // the visible way to leave the screen.
        back.visibility = View.INVISIBLE
        val finish = findViewById<TextView>(UIActModifyComplete.instance.id_confirm)
        finish.setOnClickListener(this)
    }

    override fun initData() {
        // Get intent data.
        if (null != intent) {
            // A missing extra becomes an empty string, so the later broadcast always carries both
            // keys with non-null values.
            phoneNumber = intent.getStringExtra("com.brinerix.app.phone.number") ?: ""
            password = intent.getStringExtra("com.brinerix.app.password") ?: ""
        }
        // Get local broadcast manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    private fun finishThis(){
        val intent = Intent()
        intent.action = "com.brinerix.app.action.login"
        intent.putExtra("com.brinerix.app.phone.number", phoneNumber)
        intent.putExtra("com.brinerix.app.password", password)
        // The safe call sends nothing if initData has not yet stored the manager.
        localBroadcastManager?.sendBroadcast(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                finishThis()
                finish()
            }
            UIActModifyComplete.instance.id_confirm -> {
                finishThis()
                finish()
            }
        }
    }
}
