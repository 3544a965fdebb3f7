/*
 * Shows the splash layout while three things start together: a token login, a home-data request
 * and a two-second timer. When the timer fires it compares the stored version code with the
 * installed one and opens GlideActivity or MainActivity. A successful token login replaces
 * BaseData.user while carrying over the old phpkey and loginToken. The timer is cancelled in
 * onDestroy so a destroyed splash does not navigate.
 */
package com.brinerix.app.activity

import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinerix.app.BaseData
import com.brinerix.app.layout.activity.UIActSplash
import com.brinerix.app.model.TokenLoginModel
import com.brinerix.app.model.UserInfo
import com.brinerix.app.rnmodule.RctUtil
import com.brinerix.app.util.APKVersionCodeUtils
import com.brinerix.app.util.SharedPreferencesUtils
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.mall.MallViewModel
import com.brinerix.app.viewmodel.user.UserViewModel

import java.util.Timer
import java.util.TimerTask

import notL.common.library.http.BaseHttpRequest

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity(), BaseViewModel.NetworkUnavailable {
    private lateinit var userViewModel: UserViewModel

    private lateinit var mallViewModel: MallViewModel

    /**
     * Version code saved at the last upgrade check, read as 0 when none is stored.
     */
    private var chachVersionCode: Int = 0

    private var splashTimer: Timer? = null



    override fun setLayoutId() {
        UIActSplash().setContentView(this)

    }

    override fun initData() {
        SharedPreferencesUtils.init(this)?.let {
            chachVersionCode = it.getInt("versionCode", 0)
        }
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel.setNetworkUnavailable(this)

        mallViewModel = ViewModelProviders.of(this).get(MallViewModel::class.java)

        doTokenLogin()
        goToMainDeLay(2000)

        requestMallData()
    }

    private fun goToMainDeLay(timeToWait: Long) {
        val timer = Timer()
        splashTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling from inside run ends the timer's thread once this single task has
                // executed.
                timer.cancel()
                val versionCode = APKVersionCodeUtils.getVersionCode(this@SplashActivity)
                // With a stored 0 and an installed code of 5, GlideActivity opens and 5 is saved.
                // On the next launch 5 is not less than 5, so MainActivity opens.
                if (chachVersionCode < versionCode) {
                    startActivity<GlideActivity>()
                    SharedPreferencesUtils.init(this@SplashActivity)
                        .putInt("versionCode", versionCode)
                    finish()
                } else {
                    startActivity<MainActivity>()
                    finish()
                }
            }
        }, timeToWait)
    }

    private fun requestMallData() {
        // Gives RctUtil the cached home data right away, before the network response replaces it.
        if (!TextUtils.isEmpty(BaseData.homeDataPreferences)) {
            RctUtil.homeData = BaseData.homeDataPreferences
        }
        mallViewModel.getHomeData()?.observe(this, Observer {
            if (it is String) {
                RctUtil.homeData = it
                BaseData.homeDataPreferences = it
            }
        })
    }


    private fun doTokenLogin() {
        // An empty token is sent when the user has none stored.
        val liveData = userViewModel.tokenLogin(BaseData.user.loginToken ?: "")
        liveData?.observe(
            this,
            Observer {
                (it as? TokenLoginModel)?.let { tokenLoginModel ->
                    if (tokenLoginModel.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A new UserInfo is used when the body has no profile. The session id
                        // comes from the response header, and phpkey and loginToken are copied
                        // from the current user before it is replaced.
                        val user = tokenLoginModel.body?.userAccountProfile ?: UserInfo()
                        user.sessionId = tokenLoginModel.header?.sessionId
                        user.phpkey = BaseData.user.phpkey
                        user.loginToken = BaseData.user.loginToken
                        BaseData.user = user
                    }
                }
            }
        )

    }


    /**
     * Intentionally left empty: splash takes no action when the network is unavailable.
     */
    override fun networkUnavailable() {

    }

    override fun onDestroy() {
        // Stops a pending timer so a splash closed within the two seconds does not still start the
        // next screen.
        splashTimer?.cancel()
        super.onDestroy()
    }
}
