/*
 * Shows the registration-success screen and passes the new account's phone number and password
 * back to a login step. initData reads both values from the launching intent and stores a local
 * broadcast manager. The confirm button then broadcasts them inside the app under the login action
 * and finishes the activity. Because the broadcast uses the stored manager, initData must run
 * before the first click.
 */
package com.brinerix.app.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActRegisterComplete
import org.jetbrains.anko.setContentView

class RegisterCompleteActivity : BaseActivity(), View.OnClickListener {

    private var phoneNumber = ""
    private var password = ""

    private var localBroadcastManager: LocalBroadcastManager? = null


    override fun setLayoutId() {
        UIActRegisterComplete().setContentView(this)
        val titleText: TextView = findViewById<View>(UIActRegisterComplete.instance.id_action_bar).findViewById(
            UICommonViews.id_title_tv
        )
        titleText.text = this.getString(R.string.register_success)
        val back: LinearLayout = findViewById<View>(UIActRegisterComplete.instance.id_action_bar).findViewById(
            UICommonViews.id_back
        )
        // INVISIBLE, unlike GONE, hides the back control but keeps its space in the action bar,
        // which leaves confirm as the visible exit.
        back.visibility = View.INVISIBLE
        val finish = findViewById<TextView>(UIActRegisterComplete.instance.id_confirm)
        finish.setOnClickListener(this)
    }

    override fun initData() {
        // Get intent data.
        if (null != intent) {
            // Both extras are read under the same keys that finishThis writes out again, so a
            // listener for the login action gets the values as they arrived.
            phoneNumber = intent.getStringExtra("com.brinerix.app.phone.number")
            password = intent.getStringExtra("com.brinerix.app.password")
        }
        // Get local broadcast manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    private fun finishThis(){
        val intent = Intent()
        intent.action = "com.brinerix.app.action.login"
        intent.putExtra("com.brinerix.app.phone.number", phoneNumber)
        intent.putExtra("com.brinerix.app.password", password)
        // Delivery stays inside this app's process, and with no stored manager the safe call drops
        // the broadcast.
        localBroadcastManager?.sendBroadcast(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                finishThis()
                finish()
            }
            UIActRegisterComplete.instance.id_confirm -> {
                finishThis()
                finish()
            }
        }
    }
}
