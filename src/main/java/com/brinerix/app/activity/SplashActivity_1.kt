/*
 * Splash screen that decides where the app goes after launch. With a stored login token it logs in
 * again through UserViewModel and observes the LiveData result. On success it saves the refreshed
 * user and continues to the main path; on failure it routes to LoginActivity, padded so the splash
 * lasts about 2000 ms. The main path uses cached home data when present, otherwise it fetches,
 * caches and stores it for RctUtil before opening MainActivity. A network-unavailable callback
 * from the user view model also routes to login.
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
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.mall.MallViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import notL.common.library.http.BaseHttpRequest
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import java.util.Timer
import java.util.TimerTask

class SplashActivity_1 : BaseActivity() ,BaseViewModel.NetworkUnavailable{
    override fun setLayoutId() {
        UIActSplash().setContentView(this)
    }

    private lateinit var userViewModel: UserViewModel
    private lateinit var mallViewModel: MallViewModel

    override fun initData() {
        userViewModel  =  ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel.setNetworkUnavailable(this)
        mallViewModel = ViewModelProviders.of(this).get(MallViewModel::class.java)
        // A null or empty token skips the login request and goes straight to the main path.
        if (!TextUtils.isEmpty(BaseData.user.loginToken)){
            doTokenLogin()
        }else{
            goToMain()
        }
    }


    private fun goToLogin(timeToWait:Long){
        val timer = Timer()
        // A one-shot Timer; the task cancels its own timer so the timer thread ends after this
        // single run.
        timer.schedule(object :TimerTask(){
            override fun run() {
                timer.cancel()
                this@SplashActivity_1.startActivity<LoginActivity>("com.brinerix.app.key.need.back.icon" to false)
                this@SplashActivity_1.finish()
            }
        },timeToWait)
    }

    private fun goToMainDeLay(timeToWait: Long){
        val timer = Timer()
        timer.schedule(object :TimerTask(){
            override fun run() {
                timer.cancel()
                this@SplashActivity_1.startActivity<MainActivity>()
                this@SplashActivity_1.finish()
            }

        },timeToWait)
    }

    private fun goToMain(){
        // Cached home data avoids a network fetch; only a 200 ms delay is kept before MainActivity
        // opens.
        if (!TextUtils.isEmpty(BaseData.homeDataPreferences)){
            RctUtil.homeData = BaseData.homeDataPreferences
            goToMainDeLay(200)
        }else{
            val homeData = mallViewModel.getHomeData()
            if (homeData != null ){
                // A String result is the fetched home data and an Exception is a failure; both
                // open MainActivity, and any other value is ignored.
                homeData.observe(this, Observer { result->
                    if (result is String){
                        RctUtil.homeData = result
                        BaseData.homeDataPreferences = result //放到用户首选项中
                        this@SplashActivity_1.startActivity<MainActivity>()
                        this@SplashActivity_1.finish()
                    }else{
                        if (result is Exception){
                            this@SplashActivity_1.startActivity<MainActivity>()
                            this@SplashActivity_1.finish()
                        }
                    }
                })
            }
        }

    }

    private fun doTokenLogin(){
        val startTime = System.currentTimeMillis()
        // A null token is sent as an empty string; a null LiveData means nothing is observed.
        val data = userViewModel.tokenLogin(BaseData.user.loginToken?:"")
        if (data != null){
            data.observe(this, Observer { result->
                val interval  =  System.currentTimeMillis() - startTime
                if (result is TokenLoginModel){
                    if (result.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        // A missing profile falls back to a fresh UserInfo; phpkey and loginToken
                        // are copied from the current user so that replacing BaseData.user keeps
                        // them.
                        val userInfo = result.body?.userAccountProfile ?: UserInfo()
                        userInfo.sessionId = result.header?.sessionId
                        userInfo.phpkey = BaseData.user.phpkey
                        userInfo.loginToken = BaseData.user.loginToken
                        BaseData.user = userInfo
                        success()
                    }else{
                        failed(interval)
                    }
                }else{
                    if (result is Exception){
                        failed(interval)
                    }
                }
            })
        }
    }
    private  fun success(){
        goToMain()
    }
    /**
     * Pads the splash to about 2000 ms. For example, a failure after 600 ms schedules login in
     * 1400 ms, while a failure after 1600 ms opens login at once.
     */
    private fun failed(delayTime:Long){
        if (delayTime > 1500L){
            startActivity<LoginActivity>("com.brinerix.app.key.need.back.icon" to false)
            finish()
        }else{
            goToLogin(2000-delayTime)
        }
    }

    override fun networkUnavailable() {
        goToLogin(2000)
    }
}
